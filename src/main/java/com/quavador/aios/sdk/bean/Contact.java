package com.quavador.aios.sdk.bean;

import java.util.List;

/**
 * A phone contact to sync to AIOS: a name and its numbers.
 */
public class Contact {

    private String name;
    private List<PhoneInfo> phoneInfos;

    public Contact(String name, List<PhoneInfo> phoneInfos) {
        this.name = name;
        // The list is stored as given, so later changes to it show through getPhoneInfos().
        this.phoneInfos = phoneInfos;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PhoneInfo> getPhoneInfos() {
        return phoneInfos;
    }

    /**
     * One number of a contact, with its flag, e.g. "mobile" or "home".
     */
    public static class PhoneInfo {

        /**
         * Neither field has a setter, so a PhoneInfo keeps the number and flag it was made with.
         */
        private String number;
        private String flag;

        public PhoneInfo(String number, String flag) {
            this.number = number;
            this.flag = flag;
        }

        public String getNumber() {
            return number;
        }

        public String getFlag() {
            return flag;
        }
    }
}
