/*
 * Covers music, FM and radio in the same way. Each test registers a recording listener and
 * publishes the bus messages AIOS sends, checking the arguments the listener receives. It then
 * calls the manager and awaits the exact message that call publishes. The answers map supplies a
 * listener's return value, here the text onSyncMusicsFinished returns, which is then published for
 * speaking. Incoming arguments are parsed leniently: they are trimmed, bad entries become null,
 * and placeholder words become empty strings. Outgoing calls are strict: out-of-range ones throw
 * or publish nothing.
 */
package com.quavador.aios.sdk;

import static com.quavador.aios.AIOSHarness.answers;
import static com.quavador.aios.AIOSHarness.awaitCall;
import static com.quavador.aios.AIOSHarness.awaitPublished;
import static com.quavador.aios.AIOSHarness.listener;
import static com.quavador.aios.AIOSHarness.published;
import static com.quavador.aios.AIOSHarness.publish;
import static com.quavador.aios.AIOSHarness.sync;
import static com.quavador.aios.AIOSHarness.watch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.quavador.aios.AIOSHarness;
import com.quavador.aios.sdk.bean.LocalMusic;
import com.quavador.aios.sdk.bean.Music;
import com.quavador.aios.sdk.bean.SearchFm;
import com.quavador.aios.sdk.bean.SearchMusic;
import com.quavador.aios.sdk.bean.ThirdFMInfo;
import com.quavador.aios.sdk.listener.AIOSFmListener;
import com.quavador.aios.sdk.listener.AIOSMusicListener;
import com.quavador.aios.sdk.listener.AIOSRadioListener;
import com.quavador.aios.sdk.manager.AIOSFmManager;
import com.quavador.aios.sdk.manager.AIOSMusicManager;
import com.quavador.aios.sdk.manager.AIOSRadioManager;

import java.security.InvalidParameterException;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Music, FM and radio: what AIOS asks of the app, and what the app tells AIOS.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    @Before
    public void setUp() throws Exception {
        AIOSHarness.start();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void music() {
        answers.put("onSyncMusicsFinished", "歌曲同步完成");
        watch("sdk.music.local.app.info", "sdk.music.songs.search.result", "sdk.music.play.status.change", "asset.songs", "speak");
        AIOSMusicManager manager = AIOSMusicManager.getInstance();
        manager.registerMusicListener(listener(AIOSMusicListener.class));
        sync();

        // The argument is a JSON array of search keys, parsed into SearchMusic objects.
        publish("sdk.music.search", "[{\"title\":\"晴天\",\"artist\":\"周杰伦\"}]");
        SearchMusic key = ((List<SearchMusic>) awaitCall("onSearch")[0]).get(0);
        assertEquals("晴天", key.getTitle());
        assertEquals("周杰伦", key.getArtist());
        // The element 1 is not an object, so it stays in the play list as null rather than being
        // dropped, and the list keeps the array's length.
        publish("sdk.music.play", "[{\"title\":\"稻香\",\"url\":\"http://music/1\"},1]");
        List<Music> playList = (List<Music>) awaitCall("onPlayList")[0];
        assertEquals("http://music/1", playList.get(0).getUrl());
        assertNull(playList.get(1));
        // An empty argument calls onPlay instead of onPlayList.
        publish("sdk.music.play", "");
        awaitCall("onPlay");
        // The mode is trimmed.
        publish("sdk.music.play.mode", " random ");
        assertEquals("random", awaitCall("onSetPlayMode")[0]);
        publish("sdk.music.next");
        awaitCall("onNext");
        // NULL as the argument is passed on as an empty string.
        publish("sdk.music.open", "NULL");
        assertEquals("", awaitCall("onOpen")[0]);
        // onPlay and onOpen have already been recorded, so calls is cleared to let the awaits
        // below see only what the next messages cause.
        AIOSHarness.calls.clear();
        // With no argument at all, play and open behave as they do with an empty one.
        publish("sdk.music.play");
        awaitCall("onPlay");
        publish("sdk.music.open");
        assertEquals("", awaitCall("onOpen")[0]);
        // The first argument is empty and the second carries the songs, which onLocalSearched
        // receives parsed.
        publish("sdk.music.local.search.result", "", "[{\"title\":\"七里香\"}]");
        assertEquals("七里香", ((List<Music>) awaitCall("onLocalSearched")[0]).get(0).getTitle());

        manager.setLocalMusicInfo("本地音乐", "com.car.music");
        awaitPublished("sdk.music.local.app.info 本地音乐 com.car.music");
        List<Music> found = Collections.singletonList(new Music("晴天", "周杰伦", "叶惠美", "http://music/2"));
        // Index 2 is past the single key searched above and publishes nothing.
        // postMusicSearchResultFromZero with 0 goes out as 1, with that key's album empty.
        manager.postMusicSearchResult(found, 2);
        manager.postMusicSearchResultFromZero(found, 0);
        awaitPublished("sdk.music.songs.search.result [{\"title\":\"晴天\",\"artist\":\"周杰伦\",\"album\":\"叶惠美\","
                + "\"url\":\"http:\\/\\/music\\/2\"}] {\"title\":\"晴天\",\"artist\":\"周杰伦\",\"album\":\"\"} 1");
        assertEquals("a key index past the search's keys publishes nothing", 1,
                published.stream().filter(line -> line.startsWith("sdk.music.songs.search.result")).count());
        manager.setPlayState(2);
        awaitPublished("sdk.music.play.status.change 2");
        // Local songs are wrapped in an object under songs, with the path carried as given.
        manager.syncLocalMusicList(Collections.singletonList(new LocalMusic("稻香", "周杰伦", "魔杰座", "/sdcard/1.mp3")));
        awaitPublished("asset.songs {\"songs\":[{\"title\":\"稻香\",\"artist\":\"周杰伦\",\"album\":\"魔杰座\",\"path\":\"\\/sdcard\\/1.mp3\"}]}");

        // A finished songs sync calls onSyncMusicsFinished with true, and the text it returns from
        // answers is published for speaking.
        publish("data.sync.state", "songs", "true");
        assertEquals(true, awaitCall("onSyncMusicsFinished")[0]);
        awaitPublished("speak 歌曲同步完成 1");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void fm() {
        watch("sdk.fm.local.app.info", "sdk.fm.local.app.clean", "sdk.fm.search.result", "sdk.fm.play.status.change");
        AIOSFmManager manager = AIOSFmManager.getInstance();
        manager.registerFmListener(listener(AIOSFmListener.class));
        sync();

        // The search is a single JSON object: its tracks key becomes getTrack, and a key that was
        // not sent leaves its field null.
        publish("sdk.fm.search", "{\"category\":\"新闻\",\"tracks\":\"早间新闻\",\"keyWord\":\"新闻\"}");
        SearchFm search = (SearchFm) awaitCall("onSearch")[0];
        assertEquals("新闻", search.getCategory());
        assertEquals("早间新闻", search.getTrack());
        assertNull(search.getArtist());
        // A single station object is delivered as a one-element list.
        publish("sdk.fm.play", "{\"id\":\"7\",\"track\":\"音乐之声\"}");
        ThirdFMInfo station = ((List<ThirdFMInfo>) awaitCall("onPlayList")[0]).get(0);
        assertEquals("7", station.getId());
        assertEquals("音乐之声", station.getTrack());
        publish("sdk.fm.next");
        awaitCall("onNext");
        publish("sdk.fm.switchChannel");
        awaitCall("onSwitchChannel");
        // nil is passed on as an empty string, as music does with NULL.
        publish("sdk.fm.open", "nil");
        assertEquals("", awaitCall("onOpen")[0]);
        AIOSHarness.calls.clear();
        publish("sdk.fm.play");
        awaitCall("onPlay");
        publish("sdk.fm.open");
        assertEquals("", awaitCall("onOpen")[0]);

        manager.setLocalFmInfo("收音机", "com.car.fm");
        awaitPublished("sdk.fm.local.app.info 收音机 com.car.fm");
        manager.cleanLocalFmInfo();
        awaitPublished("sdk.fm.local.app.clean");
        // The result goes out as the category followed by the stations as a JSON array holding
        // only the fields they carry.
        manager.postFmSearchResult("新闻", Collections.singletonList(ThirdFMInfo.jsonToFMInfo("{\"id\":\"8\",\"track\":\"新闻联播\"}")));
        awaitPublished("sdk.fm.search.result 新闻 [{\"id\":\"8\",\"track\":\"新闻联播\"}]");
        manager.setPlayState(1);
        awaitPublished("sdk.fm.play.status.change 1");
    }

    @Test
    public void radio() {
        watch("sdk.radio.fm.customize", "sdk.radio.am.customize");
        AIOSRadioManager manager = AIOSRadioManager.getInstance();
        manager.registerRadioListener(listener(AIOSRadioListener.class));
        sync();

        // Frequencies arrive as text and reach the listener as doubles, so AM 603 becomes 603.0.
        publish("sdk.radio.fm.play", "97.4");
        assertEquals(97.4, awaitCall("onFMPlay")[0]);
        publish("sdk.radio.am.play", "603");
        assertEquals(603.0, awaitCall("onAMPlay")[0]);

        // A minimum above the maximum, or a negative minimum, throws before anything is published.
        assertThrows(InvalidParameterException.class, () -> manager.customizeFM(108f, 87.5f));
        assertThrows(InvalidParameterException.class, () -> manager.customizeAM(-1f, 1602f));
        // The frequencies after the range go out comma-joined with a trailing comma; with none
        // given, as for AM, a single 0.0 is sent.
        manager.customizeFM(87.5f, 108f, 90.1f, 95.5f);
        awaitPublished("sdk.radio.fm.customize 87.5 108.0 90.1,95.5,");
        manager.customizeAM(531f, 1602f);
        awaitPublished("sdk.radio.am.customize 531.0 1602.0 0.0,");
        // No message starting with the reversed range shows the refused call sent nothing.
        assertFalse(published.stream().anyMatch(line -> line.startsWith("sdk.radio.fm.customize 108.0")));
    }
}
