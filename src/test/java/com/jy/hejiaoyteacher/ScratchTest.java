package com.jy.hejiaoyteacher;

import android.database.Cursor;
import com.jy.hejiaoyteacher.common.utils.DBManager;
import com.jy.hejiaoyteacher.service.NettyClientService;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import stubserver.PushServer;

public class ScratchTest extends AppTest {
    @Test
    public void probe() throws Exception {
        signIn();
        ServiceController<NettyClientService> sc = Robolectric.buildService(NettyClientService.class).create();
        waitFor(() -> PushServer.connected("1001"));
        PushServer.push("1001", "201", "08", "张爸爸评论了你", 512);
        waitFor(() -> {
            Cursor c = DBManager.getInstance(RuntimeEnvironment.getApplication()).rawQuery("SELECT b.name, a.eachData FROM PushInfo a, pushuserinfo b where a.sender=b.sender", null);
            boolean ok = c.moveToNext();
            if (ok) System.out.println("PROBE " + c.getString(0) + " " + c.getString(1));
            return ok;
        });
        sc.destroy();
    }
}
