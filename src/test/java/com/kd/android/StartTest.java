/*
 * Checks the application's startup side effects, then that the login screen inflates its five
 * controls.
 */
package com.kd.android;

import com.kd.android.tools.CrashHandler;
import com.kd.android.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The application starts and the launcher screen opens with its layout. */
public class StartTest extends AppTestCase {

    @Test
    public void applicationStartsAndLauncherOpens() {
        KeDaoApplication app = KeDaoApplication.getInstance();
        assertNotNull(app);
        assertSame(app.getApplicationContext(), KeDaoApplication.getContext());
        // The application must have installed CrashHandler as the process-wide default
        // uncaught-exception handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertNotNull(KeDaoApplication.typeFace);
        // LoadDataTask read the (empty) local dish store: the lists exist, with the added "all dishes" type first.
        waitFor(() -> app.getListDishTypes() != null && app.getMapPreDishesBytable() != null);
        assertTrue(app.getListDishItems().isEmpty());
        assertEquals("全部菜品", app.getListDishTypes().get(0).getDishtypeName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(login.findViewById(R.id.btn_login));
        assertNotNull(login.findViewById(R.id.et_user));
        assertNotNull(login.findViewById(R.id.et_pwd));
        assertNotNull(login.findViewById(R.id.tv_find_pwd));
        assertNotNull(login.findViewById(R.id.btn_register));
    }
}
