/*
 * Checks the home and rent tabs against the replies set up in AppTest. It covers the lists filled
 * from categories, games and notices; the cate and name queries sent to the games endpoint; items
 * opening web pages; the deal list's scrolling thread ending with its view; and the toasts for an
 * empty or failed category reply.
 */
package com.solrinix.mypictest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solrinix.mypictest.fragment.HomeFragment;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

public class HomeTabsTest extends AppTest {

    @Test
    public void homeShowsCategoriesGamesAndNoticesAndOpensThem() {
        startApp();
        View home = tab(0).getView();
        View games = home.findViewById(R.id.rv_top);
        // Waits on the notices, which come from a separate reply, before asserting the other
        // lists.
        idleUntil(() -> names(home.findViewById(R.id.rv_gonggao)).equals(List.of("公告1")));
        assertEquals(List.of("热门", "手游"), names(home.findViewById(R.id.rv_top_title)));
        // All eight games arrive, but the list shows seven of them plus a "更多游戏" entry in the
        // eighth place.
        assertEquals(List.of("游戏1", "游戏2", "游戏3", "游戏4", "游戏5", "游戏6", "游戏7", "更多游戏"), names(games));
        // The first load sends an empty cate rather than the first category's name.
        assertEquals("", lastRequest("app.rental.example", "/api/games").queryParameter("cate"));

        // Tapping a category sends its name as cate. Tapping "热门" again sends an empty cate rather
        // than "热门".
        click(home.findViewById(R.id.rv_top_title), 1);
        idleUntil(() -> "手游".equals(lastRequest("app.rental.example", "/api/games").queryParameter("cate")));
        click(home.findViewById(R.id.rv_top_title), 0);
        idleUntil(() -> "".equals(lastRequest("app.rental.example", "/api/games").queryParameter("cate")));

        click(games, 1);
        assertEquals("https://m.rental.example/#/game/2", openedUrl(activity));
        click(home.findViewById(R.id.rv_gonggao), 0);
        assertEquals("https://m.portal.example/#/notice/1", openedUrl(activity));
        ViewGroup banner = home.findViewById(R.id.banner);
        banner.getChildAt(0).performClick();
        // The first banner image opens nothing, while the second opens a fixed help page.
        assertNull(openedUrl(activity));
        banner.getChildAt(1).performClick();
        assertEquals("https://m.portal.example/?#/helpCenterDetail?titleId=1803&cache=f732015e", openedUrl(activity));
        // Position 7, the "更多游戏" entry, switches to the rent tab instead of opening a page.
        click(games, 7);
        assertFalse(tab(1).isHidden());
    }

    @Test
    public void dealsRollUntilTheHomeViewIsDestroyedAndARecreatedViewListsThemOnce() throws Exception {
        startApp();
        Fragment home = tab(0);
        // Reads the private thread field by reflection to watch the thread that scrolls the deal
        // list.
        Field field = HomeFragment.class.getDeclaredField("thread");
        field.setAccessible(true);
        Thread roll = (Thread) field.get(home);
        RecyclerView deals = home.getView().findViewById(R.id.rv_chengjiao);
        idleUntil(() -> deals.computeVerticalScrollOffset() > 0);
        assertTrue(roll.isAlive());

        // Detaching destroys the fragment's view, and the thread must end within one second of
        // that.
        activity.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        roll.join(1000);
        assertFalse(roll.isAlive());
        activity.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        // After reattaching, the recreated view lists 45 deals and 2 banner children, not doubled
        // counts from the first view.
        assertEquals(45, ((RecyclerView) home.getView().findViewById(R.id.rv_chengjiao)).getAdapter().getItemCount());
        assertEquals(2, ((ViewGroup) home.getView().findViewById(R.id.banner)).getChildCount());
    }

    @Test
    public void rentTabSearchesByName() {
        startApp();
        activity.goZh();
        View rent = tab(1).getView();
        idleUntil(() -> names(rent.findViewById(R.id.rv_top)).size() == 8);
        replies.put("/api/games", ok(item("王者荣耀", "https://m.rental.example/#/game/9")));
        ((EditText) rent.findViewById(R.id.et_input)).setText("王者");
        rent.findViewById(R.id.tv_search).performClick();
        idleUntil(() -> names(rent.findViewById(R.id.rv_top)).equals(List.of("王者荣耀")));
        // The rent tab queries host app.example, unlike the home tab's app.rental.example. Its
        // search sends the typed name with an empty cate.
        assertEquals("王者", lastRequest("app.example", "/api/games").queryParameter("name"));
        assertEquals("", lastRequest("app.example", "/api/games").queryParameter("cate"));
    }

    @Test
    public void rentTabToastsAnEmptyCategoryList() {
        // An empty data array makes the app toast "没有数据".
        replies.put("/api/cate", ok(""));
        startApp();
        idleUntil(() -> "没有数据".equals(latestToast()));
    }

    @Test
    public void aFailedReplyShowsItsMessage() {
        // A status other than 200 makes the app toast the reply's message.
        replies.put("/api/cate", "{\"status\":\"500\",\"message\":\"系统维护中\",\"data\":[]}");
        startApp();
        idleUntil(() -> "系统维护中".equals(latestToast()));
    }
}
