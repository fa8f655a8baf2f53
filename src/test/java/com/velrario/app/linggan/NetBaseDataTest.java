package com.velrario.app.linggan;

import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The launcher's base load reads the server's start data. */
@RunWith(RobolectricTestRunner.class)
public class NetBaseDataTest {

    @Before
    public void setUp() {
        TestApp.startServer();
    }

    @Test
    public void baseLoadReadsVersionOfferAndHomeConfig() throws Exception {
        LingGanData.loadBaseData();

        assertEquals(StubServer.db.getJSONObject("version").getString("a"), AppConfig.updateInfo.getVersionName());
        assertEquals(StubServer.db.getJSONArray("categories").length(), AppConfig.videoGroups.size());
        assertEquals("海边日落", AppConfig.videoGroups.get(0).getVideos().get(0).getVideoName());
        assertEquals(2, AppConfig.initList.getJSONArray("a").length());
    }

    @Test
    public void noUpdateOfferedWhenServerHasThisVersion() throws Exception {
        StubServer.db.getJSONObject("version").put("a", "1.0");

        LingGanData.loadBaseData();

        assertNull(AppConfig.updateInfo);
    }
}
