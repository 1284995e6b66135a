package com.selratia.yjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selratia.yjs.data.entity.City;
import com.selratia.yjs.manager.CityManager;
import com.selratia.yjs.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The application starts with its resources; the managers it initialises keep the user and read the city lists. */
@RunWith(RobolectricTestRunner.class)
public class UsxApplicationTest {

    @Test
    public void startsAndInitialisesManagers() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof UsxApplication);
        assertEquals(RuntimeEnvironment.getApplication(), UsxApplication.context);
        List<City> hot = CityManager.getHotCities();
        assertFalse(hot.isEmpty());
        assertFalse(hot.get(0).cityName.isEmpty());
    }

    @Test
    public void loginStateFollowsTheStoredTokenAndClears() {
        UserManager.clear();
        assertFalse(UserManager.isLogin());
        UserManager.setToken("t-1");
        UserManager.setUserId("10001");
        UserManager.init(RuntimeEnvironment.getApplication());
        assertTrue(UserManager.isLogin());
        assertEquals("10001", UserManager.getUserId());
        UserManager.clear();
        assertFalse(UserManager.isLogin());
    }
}
