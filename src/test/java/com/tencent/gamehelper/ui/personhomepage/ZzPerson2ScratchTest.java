package com.tencent.gamehelper.ui.personhomepage;

import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.pubgm.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ZzPerson2ScratchTest {
    @BeforeClass public static void s() throws Exception { BackendServer.start(0); }
    @AfterClass public static void t() { BackendServer.stop(); }
    @Test public void own() {
        AppDriver app = new AppDriver().launch();
        app.signIn("10001");
        int before = BackendServer.posted().size();
        app.click(R.id.slide_left_avatar);
        app.runUntil(HomePageActivity.class, 5000);
        app.run(4000);
        System.out.println("POSTED " + BackendServer.posted().subList(before, BackendServer.posted().size()));
        System.out.println(app.dump());
        app.finishAll();
    }
}
