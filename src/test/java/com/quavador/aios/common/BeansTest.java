/*
 * Round-trips each bean through its JSON form, comparing the copy's toJson or toString output with
 * the original's. It then feeds each parser bad or incomplete input to pin down whether it throws,
 * returns null, drops the element or fills in a default. MapInfo throws FormatException when
 * reading or writing lacks a required field. UIPriority throws only when writing and returns null
 * when reading. The list parsers of MajorWakeup, ThirdAppBean and ThirdFMInfo skip bad entries,
 * and Command throws InvalidParameterException on an illegal url. The last test reads the
 * application's tips and looks them up by id.
 */
package com.quavador.aios.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.nfc.FormatException;

import com.quavador.aios.common.bean.CustomizeTTSData;
import com.quavador.aios.common.bean.MajorWakeup;
import com.quavador.aios.common.bean.MapInfo;
import com.quavador.aios.common.bean.ThirdAppBean;
import com.quavador.aios.common.bean.UIPriority;
import com.quavador.aios.sdk.bean.Command;
import com.quavador.aios.sdk.bean.ThirdFMInfo;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The beans that cross the bus as JSON: their round trips and what they refuse.
 */
@RunWith(RobolectricTestRunner.class)
public class BeansTest {

    @Test
    public void mapInfo() throws Exception {
        MapInfo map = new MapInfo("车载地图", "com.car.map");
        map.setVersionName("2.0");
        map.setType(1);
        map.setZoomSupported(true);
        // " DrivingHighWay" is trimmed, while "Foo " and null are dropped, leaving
        // "DrivingHighWay,DrivingSaveMoney".
        map.setSupportedRoutePlanningStrategy(" DrivingHighWay", "Foo ", null, "DrivingSaveMoney");
        assertEquals("DrivingHighWay,DrivingSaveMoney", map.getSupportedRoutePlanningStrategy());

        // The String constructor parses what toJson wrote, and equal JSON text shows the type, the
        // zoom flag and the strategies all survive the trip.
        MapInfo copy = new MapInfo(map.toJson().toString());
        assertEquals(map.toJson().toString(), copy.toJson().toString());
        assertTrue(copy.isZoomSupported());
        assertEquals(1, copy.getType());

        // JSON with only a name and a package name is refused on reading, yet a MapInfo built from
        // just those two writes JSON that reads back with an empty version name, so toJson
        // supplies the fields reading needs.
        assertThrows(FormatException.class, () -> new MapInfo("{\"name\":\"车载地图\",\"packageName\":\"com.car.map\"}"));
        // An empty package name is refused when writing, not when constructing.
        assertThrows(FormatException.class, () -> new MapInfo("车载地图", "").toJson());
        assertEquals("", new MapInfo(new MapInfo("车载地图", "com.car.map").toJson().toString()).getVersionName());
    }

    @Test
    public void majorWakeupAndThirdApp() {
        MajorWakeup wakeup = new MajorWakeup("你好小艾", "ni hao xiao ai", 0.5f);
        List<MajorWakeup> wakeups = MajorWakeup.fromJsonArray(MajorWakeup.toJsonArray(Arrays.asList(wakeup)).toString());
        assertEquals(wakeup.toString(), wakeups.get(0).toString());
        // An element without a pinyin is left out of the list rather than failing the whole list.
        assertEquals(0, MajorWakeup.fromJsonArray("[{\"major\":\"小艾\",\"confidence\":0.5}]").size());
        // A confidence that is not a number makes fromJson return null.
        assertNull(MajorWakeup.fromJson("{\"major\":\"小艾\",\"pinyin\":\"xiao ai\",\"confidence\":\"high\"}"));

        ThirdAppBean app = new ThirdAppBean("酷我音乐", "cn.kuwo.kwmusiccar");
        // Two equal apps stay two, so the list keeps duplicates.
        List<ThirdAppBean> apps = ThirdAppBean.fromJsonArray(ThirdAppBean.toJsonArray(Arrays.asList(app, app)).toString());
        assertEquals(2, apps.size());
        assertEquals(app.toString(), apps.get(1).toString());
        assertNull(ThirdAppBean.fromJson("{\"appName\":\"酷我音乐\"}"));
        // Text that is not JSON gives an empty list, not an exception.
        assertEquals(0, ThirdAppBean.fromJsonArray("not json").size());
    }

    @Test
    public void uiPriorityTakesOneToFourAndOneHundred() throws Exception {
        // 4 is the top of the 1 to 4 range and 100 is the one value allowed above it; both survive
        // toJson and fromJson.
        for (int priority : new int[]{4, 100}) {
            UIPriority uiPriority = UIPriority.fromJson(new UIPriority("com.a", priority).toJson());
            assertEquals(priority, uiPriority.getPriority());
            assertEquals("com.a", uiPriority.getPackageName());
        }
        // 0 and 5 lie just outside the range, and the check happens in toJson, not in the
        // constructor.
        for (int priority : new int[]{0, 5}) {
            assertThrows(String.valueOf(priority), FormatException.class, () -> new UIPriority("com.a", priority).toJson());
        }
        assertThrows(FormatException.class, () -> new UIPriority("", 1).toJson());
        // A missing priority makes fromJson return null, unlike toJson's exception.
        assertNull(UIPriority.fromJson("{\"packageName\":\"com.a\"}"));
    }

    @Test
    public void thirdFmInfo() {
        ThirdFMInfo station = ThirdFMInfo.jsonToFMInfo("{\"id\":\"7\",\"track\":\"音乐之声\",\"artist\":\"主播\",\"album\":\"晚间\"}");
        List<ThirdFMInfo> stations = ThirdFMInfo.jsonToList(ThirdFMInfo.listToJson(Arrays.asList(station, station)).toString());
        assertEquals(2, stations.size());
        assertEquals(station.toString(), stations.get(1).toString());
        // An array where an object is expected gives null, while an object without an id gives a
        // station whose id is null.
        assertNull(ThirdFMInfo.jsonToFMInfo("[]"));
        assertNull(ThirdFMInfo.jsonToFMInfo("{\"track\":\"音乐之声\"}").getId());
        // An element that is not an object is skipped and the good one is kept; wholly unparsable
        // text gives an empty list.
        assertEquals(1, ThirdFMInfo.jsonToList("[{\"id\":\"1\"},\"not json\"]").size());
        assertEquals(0, ThirdFMInfo.jsonToList("not json").size());
    }

    @Test
    public void command() throws Exception {
        // Each phrase becomes a key whose value is the prefix passed to toJSONObject followed by
        // the command url, so both phrases share one value.
        JSONObject json = new Command("/music/next", new String[]{"下一首", "切歌"}).toJSONObject("/customize/sdk");
        assertEquals("/customize/sdk/music/next", json.getString("下一首"));
        assertEquals("/customize/sdk/music/next", json.getString("切歌"));
        // A trailing slash or a space in the url throws in the constructor.
        for (String illegal : new String[]{"/music/next/", "/music next"}) {
            assertThrows(illegal, InvalidParameterException.class, () -> new Command(illegal, new String[]{"下一首"}));
        }
        // A plain name with an underscore, a dot and a digit is accepted. setCommand with a
        // trailing dot throws and leaves the old value in place.
        Command command = new Command("music_next.2", new String[0]);
        assertThrows(InvalidParameterException.class, () -> command.setCommand("music."));
        assertEquals("music_next.2", command.getCommand());
    }

    @Test
    public void customizeTTSDataReadsTheAppsTips() {
        // The tips come back as JSON text grouped by area, and getCoreTTS takes out the part that
        // getTtsTipById searches.
        String all = new CustomizeTTSData().getCustomizeTTS(RuntimeEnvironment.getApplication());
        assertEquals("{\"tips\":{\"music\":{\"music_sync_done\":[\"歌曲同步完成\",\"歌曲已同步\"]},"
                + "\"phone\":{\"phone_sync_done\":[\"联系人同步完成\"]}}}", all);
        String tips = CustomizeTTSData.getCoreTTS(all);
        // For an id with several tips, the first is returned. An unknown id, an empty object and
        // an empty area all give an empty string rather than null.
        assertEquals("联系人同步完成", CustomizeTTSData.getTtsTipById(tips, "phone_sync_done"));
        assertEquals("歌曲同步完成", CustomizeTTSData.getTtsTipById(tips, "music_sync_done"));
        assertEquals("", CustomizeTTSData.getTtsTipById(tips, "nav_done"));
        assertEquals("", CustomizeTTSData.getTtsTipById("{}", "nav_done"));
        assertEquals("", CustomizeTTSData.getTtsTipById("{\"nav\":{}}", "nav_done"));
        // The tips hold no adapter part, so getAdapterTTS gives an empty string.
        assertEquals("", CustomizeTTSData.getAdapterTTS(all));
        assertFalse(CustomizeTTSData.allTips.isEmpty());
    }
}
