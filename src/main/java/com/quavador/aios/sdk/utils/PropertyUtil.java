package com.quavador.aios.sdk.utils;

import android.content.Context;

import com.quavador.aios.common.utils.SysPropUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Reads the XML configuration files that customize AIOS.
 */
public final class PropertyUtil {

    /**
     * The file name in AIOS's configuration folder wins when it exists; otherwise the app's asset
     * of that name is read, and a missing asset is an IOException.
     */
    public static Document getDocument(Context context, String name) throws IOException, ParserConfigurationException, SAXException {
        // The same name is used both in the configuration folder and among the assets.
        File file = new File(SysPropUtil.getAiosConfPath(context), name);
        // The file is preferred whenever it exists, even if it then fails to parse. The asset is
        // not tried as a fallback.
        InputStream in = file.exists() ? new FileInputStream(file) : context.getAssets().open(name);
        try {
            // A fresh factory is made on each call. The finally block closes the stream whether
            // parsing succeeds or throws.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } finally {
            in.close();
        }
    }
}
