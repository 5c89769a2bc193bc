/*
 * Exercises the ordering screen (InputFoodActivity) under Robolectric. It covers the header
 * buttons, the type list and the search keys, the detail pager, set packs with their fixed and
 * optional groups, gifts and tastes, and re-pricing on the room poll. setUp clears static INSTANCE
 * references and showIng flags, starts a VenueServer and reaches the menu through
 * AppRun.launchToMenu. It then waits for the food list and empties the queue of started
 * activities, so each test sees only what it starts. The tests act through real view clicks and
 * read state back from three places: the menu grid's adapter (shownIds, gridCell), the detail
 * pager's views (page, packRows) and PubVariable.cartFoodItemList (cartLine). Most helpers idle
 * the main looper after a click, so posted UI work has run before an assertion.
 */
package app.pelvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.pelvivex.component.EditText_foodSearch;
import app.pelvivex.dialog.AlertActivity;
import app.pelvivex.dialog.CallServiceActivity;
import app.pelvivex.dialog.ExitPasswordActivity;
import app.pelvivex.dialog.FoodDetailChangeBiXunActivity;
import app.pelvivex.dialog.FoodDetailChangeKeXuanActivity;
import app.pelvivex.dialog.NumKeyBoardActivity;
import app.pelvivex.dialog.RoomQrActivity;
import app.pelvivex.dialog.SelectBeiXuanActivity;
import app.pelvivex.dialog.SelectPackChildActivity;
import app.pelvivex.food.CartActivity;
import app.pelvivex.food.EleBillActivity;
import app.pelvivex.food.FoodDetailActivity;
import app.pelvivex.food.InputFoodActivity;
import app.pelvivex.food.R;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.Food;
import app.pelvivex.http.entity.FoodType;
import app.pelvivex.utils.PubVariable;
import standin.VenueServer;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private VenueServer server;
    private InputFoodActivity menu;

    @Before
    public void setUp() {
        CartActivity.INSTANCE = null; // screens left open by earlier tests get no refreshes
        FoodDetailActivity.INSTANCE = null;
        // Both dialogs keep a static flag, so a value left by an earlier test would carry into
        // this one without the reset.
        SelectPackChildActivity.showIng = FoodDetailChangeKeXuanActivity.showIng = false;
        server = AppRun.startServer();
        menu = AppRun.launchToMenu();
        // The menu fills foodList from the server on another path, so the tests wait until at
        // least one dish is present.
        AppRun.waitFor(() -> menu.foodList.size() > 0);
        // Clearing the queue drops the activities started on the way to the menu, so peek and next
        // calls see only this test's screens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Each header button opens its screen; a dish chosen on the menu reaches the cart and the cart screen. */
    @Test
    public void menuButtonsOpenTheirScreensAndAChosenDishReachesTheCart() {
        // Dish 1001 is the one whose detail page is titled 百威啤酒.
        FoodDetailActivity detail = openDetail("1001");
        // The detail screen becomes PubVariable.curActivity while it is in front.
        assertSame(detail, PubVariable.curActivity);
        click(page(detail, "百威啤酒"), R.id.imgAdd);
        // A dish with no minimum count enters the cart at a quantity of 1, and the badge follows.
        assertEquals(1, cartLine("1001").F_Quantity);
        assertEquals("1", badge());
        click(page(detail, "百威啤酒"), R.id.btnOk);
        assertTrue(detail.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(menu); // back on the menu
        assertSame(menu, PubVariable.curActivity);

        // Each header button is checked by requiring that the next started activity has the
        // expected class.
        menu.findViewById(R.id.btnCart).performClick();
        CartActivity cart = AppRun.next(CartActivity.class);
        // The cart screen lists the dish added on the detail page.
        AppRun.waitFor(() -> listed(cart, "1001"));

        menu.findViewById(R.id.btnBill).performClick();
        AppRun.next(EleBillActivity.class);
        menu.findViewById(R.id.btnCallService).performClick();
        AppRun.next(CallServiceActivity.class);
        menu.findViewById(R.id.btnRoomQr).performClick();
        AppRun.next(RoomQrActivity.class);
        menu.findViewById(R.id.btnExit).performClick();
        AppRun.next(ExitPasswordActivity.class);
    }

    /** The 15 s room poll takes a new price code, which re-prices the menu and the cart, from the menu and from the cart screen. */
    @Test
    public void roomPollRepricesMenuAndCartOnAPriceCodeChange() {
        // Puts dish 1001 into the cart through the menu's own AddFood message, with no clicks.
        menu.mHandler.sendMessage(menu.mHandler.obtainMessage(InputFoodActivity.AddFood, food("1001")));
        idle();
        // Under price code P2 the dish costs 18; under P1 it costs 15.
        server.state.room("R101").PriceID = "P2";
        // Advances 15 s of clock time so the room poll runs and reads the new PriceID.
        AppRun.idleFor(15000);
        // The cart line and the menu's Food must both carry the new price.
        AppRun.waitFor(() -> cartLine("1001").FD_Price == 18f && food("1001").FD_Price == 18f);
        assertEquals("P2", PubVariable.roomState.PriceID);

        menu.findViewById(R.id.btnCart).performClick();
        CartActivity cart = AppRun.next(CartActivity.class);
        // The same change is now made while the cart screen is in front, switching back to P1.
        server.state.room("R101").PriceID = "P1";
        AppRun.idleFor(15000);
        AppRun.waitFor(() -> cartLine("1001").FD_Price == 15f && food("1001").FD_Price == 15f);
        // The open cart screen finishes after the re-pricing.
        assertTrue(cart.isFinishing());
    }

    /** The type list with the hot-dish entry, a type's grid, search by letter and number keys, no match an empty grid. */
    @Test
    public void browseTypesAndSearchByKeys() {
        AdapterView<?> types = menu.findViewById(R.id.foodTypeListView);
        // The first entry of the type list is the hot-dish entry, ahead of the server's own types.
        assertEquals("店家推荐", ((FoodType) types.getAdapter().getItem(0)).FT_Name);
        // a search field whose layout gives it no shape background keeps a plain one of its own
        assertTrue(new EditText_foodSearch(menu).getBackground() instanceof GradientDrawable);
        // With the first entry selected, the grid shows the recommended dishes.
        assertEquals(Arrays.asList("1001", "3003", "5001"), shownIds());

        clickType("啤酒");
        AppRun.waitFor(() -> shownIds().equals(Arrays.asList("1001", "1002", "1003")));
        clickType("小吃套餐"); // a closed group opens
        // 套餐 is one of the entries inside the group opened on the line above.
        clickType("套餐");
        AppRun.waitFor(() -> shownIds().equals(Arrays.asList("5001")));

        // The letter keys filter the whole menu, not only the chosen type: K matches 1003, 3002
        // and 4005.
        key("K");
        AppRun.waitFor(() -> shownIds().equals(Arrays.asList("1003", "3002", "4005")));
        // Keys build up, so K then C leaves only 4005.
        key("C");
        AppRun.waitFor(() -> shownIds().equals(Arrays.asList("4005")));
        idle(); // the cell that showed the sold-out dish now shows an available one, in the usual colour
        assertEquals(menu.getResources().getColor(R.color.pelvivex_colorText),
                ((TextView) gridCell("4005").findViewById(R.id.txtFoodName)).getCurrentTextColor());
        // Adding 1 after K and C matches nothing, and the grid empties.
        key("1");
        AppRun.waitFor(() -> shownIds().isEmpty());
        idle();
        // The empty adapter must leave no child views behind, not just report a count of 0.
        assertEquals(0, ((AdapterView<?>) menu.findViewById(R.id.foodGridView)).getChildCount());
        // Clearing the keys brings back the type that was last chosen, 套餐, which holds only 5001.
        menu.findViewById(R.id.btnKeyClear).performClick();
        AppRun.waitFor(() -> shownIds().equals(Arrays.asList("5001")));
        // Number keys search too: 2 then 0 narrows the grid down to 2001.
        key("2");
        AppRun.waitFor(() -> shownIds().contains("1002"));
        key("0");
        AppRun.waitFor(() -> shownIds().equals(Arrays.asList("2001")));
    }

    /** From the grid to the detail: +/- with the minimum count, the keypad enforcing it, sold out not addable, the badge following. */
    @Test
    public void addAndRemoveDishesWithMinimumCountAndSoldOut() throws Exception {
        key("K");
        AppRun.waitFor(() -> shownIds().equals(Arrays.asList("1003", "3002", "4005")));
        // A sold-out dish shows the [已售罄] prefix before its name.
        assertEquals("[已售罄]科罗娜", ((TextView) gridCell("1003").findViewById(R.id.txtFoodName)).getText().toString());
        // Tapping a sold-out cell must start no activity.
        gridCell("1003").performClick();
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Dish 4005 (烤串) has a minimum count of 2.
        FoodDetailActivity detail = openDetail("4005");
        View page = page(detail, "烤串");
        click(page, R.id.imgAdd);
        assertEquals(2, cartLine("4005").F_Quantity); // straight to the minimum of 2
        assertEquals("2", badge());
        // One add takes 2 to 3, and one minus takes it back to 2.
        click(page, R.id.imgAdd);
        click(page, R.id.imgMinis);
        assertEquals(2, cartLine("4005").F_Quantity);
        click(page, R.id.imgMinis); // below the minimum: the dish leaves the cart
        assertNull(cartLine("4005"));
        // The badge is hidden once the cart is empty.
        assertEquals(View.GONE, menu.findViewById(R.id.txtCartCount).getVisibility());

        // Tapping the count opens the number keypad for this dish.
        click(page, R.id.txtFoodCount);
        NumKeyBoardActivity pad = AppRun.next(NumKeyBoardActivity.class);
        // Entering 1 is below the minimum of 2, so an alert opens and the keypad stays open.
        pad.findViewById(R.id.btn1).performClick();
        pad.findViewById(R.id.btnOk).performClick();
        assertEquals("[烤串]最少起点数为2", AppRun.next(AlertActivity.class).getIntent().getStringExtra("message"));
        assertFalse(pad.isFinishing());
        AppRun.clearLastClick(); // the keypad's OK ignores a second tap within 500 ms
        // Clear then 5 replaces the entry, giving 5 rather than 15.
        pad.findViewById(R.id.btnClear).performClick();
        pad.findViewById(R.id.btn5).performClick();
        pad.findViewById(R.id.btnOk).performClick();
        // The keypad's result is handed back to the detail screen, which sets the cart line and
        // the page's count.
        AppRun.returnResult(detail, pad);
        assertEquals(5, cartLine("4005").F_Quantity);
        assertEquals("5", badge());
        assertEquals("5", ((TextView) page.findViewById(R.id.txtFoodCount)).getText().toString());
    }

    /** The detail's keypad sets the dish's own line, not the same dish's unchosen optional open-table line (瓜子). */
    @Test
    public void detailKeypadSetsTheDishsOwnLineBesideAnOpenTableLine() {
        // G then Z leaves 3003 and 4006; 4006 is 瓜子.
        key("G");
        AppRun.waitFor(() -> shownIds().contains("4001"));
        key("Z");
        AppRun.waitFor(() -> shownIds().equals(Arrays.asList("3003", "4006")));
        FoodDetailActivity detail = openDetail("4006");
        click(page(detail, "瓜子"), R.id.txtFoodCount);
        NumKeyBoardActivity pad = AppRun.next(NumKeyBoardActivity.class);
        // The keypad opens with an empty count, since the open-table line of the same dish is not
        // taken as its count.
        assertEquals("", pad.getIntent().getStringExtra("foodCount"));
        pad.findViewById(R.id.btn3).performClick();
        pad.findViewById(R.id.btnOk).performClick();
        AppRun.returnResult(detail, pad);
        // cartLine skips lines with F_GroupFlag "3", so this reads the dish's own line.
        assertEquals(3, cartLine("4006").F_Quantity);
        assertEquals("3", badge());
    }

    /** A set pack's groups on the detail screen, swapping its fixed item, and child quantities held to the group total. */
    @Test
    public void setPackDetailSwapsItemAndKeepsGroupTotal() {
        FoodDetailActivity detail = openDetail("5001");
        // Adding the pack fills its groups in the cart line; the wait is for both groups.
        click(page(detail, "欢唱套餐A"), R.id.imgAdd);
        AppRun.waitFor(() -> cartLine("5001").pack.size() == 2);
        idle();
        // Each row reads "group|item|item…": a fixed item with its group label, and a choice group
        // of total 6 filled with one dish.
        assertEquals(Arrays.asList("已包含|果盘(大)*1份", "啤酒任选(数量:6)|百威啤酒*6瓶"), packRows(detail, "欢唱套餐A"));

        // the fixed item: 可换 → FoodDetailChangeBiXunActivity → the other dish
        packRow(detail, "欢唱套餐A", 0).findViewById(R.id.btnBiXuanKeHuan).performClick();
        // The 可换 tap on the fixed item's row is followed by an idle so the dialog's start is
        // recorded.
        idle();
        FoodDetailChangeBiXunActivity biXun = AppRun.next(FoodDetailChangeBiXunActivity.class);
        ListView choices = biXun.findViewById(R.id.listView);
        // Position 1 is the alternative to the current fixed item; it is chosen by a click on a
        // freshly built row view.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        click(biXun.getWindow().getDecorView(), R.id.btnOk);
        // The fixed item is now 小食拼盘, and the choice group is unchanged.
        assertEquals(Arrays.asList("已包含|小食拼盘*1份", "啤酒任选(数量:6)|百威啤酒*6瓶"), packRows(detail, "欢唱套餐A"));

        // the group: 可换 → FoodDetailChangeKeXuanActivity, child counts held to 6
        packRow(detail, "欢唱套餐A", 1).findViewById(R.id.btnFenZuKeHuan).performClick();
        // The 可换 tap on the group row opens the dialog for the group's children, whose counts must
        // sum to 6.
        idle();
        FoodDetailChangeKeXuanActivity keXuan = AppRun.next(FoodDetailChangeKeXuanActivity.class);
        // The group already holds 6, so adding to the second child is refused and its count stays
        // "0".
        click(row(keXuan.findViewById(R.id.listView), 1), R.id.imgAdd); // the group is full
        assertEquals("0", ((TextView) row(keXuan.findViewById(R.id.listView), 1).findViewById(R.id.txtCount)).getText().toString());
        // Taking one from the first child leaves 5 of 6, and OK is refused with an alert that
        // names both numbers.
        click(row(keXuan.findViewById(R.id.listView), 0), R.id.imgMinis);
        click(keXuan.getWindow().getDecorView(), R.id.btnOk);
        assertEquals("子项数量5不等于集合数量6，请调整子项数量！", AppRun.next(AlertActivity.class).getIntent().getStringExtra("message"));
        // Adding to the second child makes 5 + 1 = 6, so OK now closes the dialog.
        click(row(keXuan.findViewById(R.id.listView), 1), R.id.imgAdd);
        click(keXuan.getWindow().getDecorView(), R.id.btnOk);
        assertTrue(keXuan.isFinishing());
        assertEquals(Arrays.asList("已包含|小食拼盘*1份", "啤酒任选(数量:6)|百威啤酒*5瓶|青岛啤酒*1瓶"), packRows(detail, "欢唱套餐A"));

        // reopened, the detail still shows the pack's groups
        click(page(detail, "欢唱套餐A"), R.id.btnOk);
        // After OK closed the detail, a new detail for the same pack must show the changes made
        // above.
        FoodDetailActivity again = openDetail("5001");
        assertEquals(Arrays.asList("已包含|小食拼盘*1份", "啤酒任选(数量:6)|百威啤酒*5瓶|青岛啤酒*1瓶"), packRows(again, "欢唱套餐A"));

        // in the cart's pack editor the fixed item swaps back through SelectBeiXuanActivity
        menu.findViewById(R.id.btnCart).performClick();
        // The cart's pack editor for the first cart line, which holds pack 5001.
        CartActivity cart = AppRun.next(CartActivity.class);
        row(cart.findViewById(R.id.gridView), 0).findViewById(R.id.txtChangePack).performClick();
        SelectPackChildActivity editor = AppRun.next(SelectPackChildActivity.class);
        // The first group's first item opens SelectBeiXuanActivity, the way to choose an
        // alternative from the cart.
        row(row(editor.findViewById(R.id.listView), 0).findViewById(R.id.gridView), 0).findViewById(R.id.btnBeiXuan).performClick();
        idle();
        SelectBeiXuanActivity beiXuan = AppRun.next(SelectBeiXuanActivity.class);
        // Choosing the first option puts 4001 back as the fixed item's child.
        click(row(beiXuan.findViewById(R.id.beiXuanListView), 0), R.id.btnSelect);
        assertTrue(beiXuan.isFinishing());
        assertEquals("4001", cartLine("5001").pack.get(0).child.get(0).FD_ID);
    }

    /** A group's count goes to its first child that is not sold out, when the pack is added and when it grows. */
    @Test
    public void packGroupCountSkipsASoldOutFirstChild() {
        // The server threads read server.state, so the change is made under its lock.
        synchronized (server.state) {
            server.state.foods.getJSONObject(0).put("SoldOut", "1"); // 百威啤酒，啤酒任选的第一个子项
        }
        FoodDetailActivity detail = openDetail("5001");
        // Two adds make two packs: the fixed item becomes 2 份 and the group total 6 × 2 = 12, all
        // on 青岛啤酒, the first child not sold out.
        click(page(detail, "欢唱套餐A"), R.id.imgAdd);
        AppRun.waitFor(() -> cartLine("5001").pack.size() == 2);
        click(page(detail, "欢唱套餐A"), R.id.imgAdd);
        assertEquals(Arrays.asList("已包含|果盘(大)*2份", "啤酒任选(数量:12)|青岛啤酒*12瓶"), packRows(detail, "欢唱套餐A"));
    }

    /** A buy-free dish's gift group on the detail screen, and tastes from /system/printRequire/list changing the cart line. */
    @Test
    public void buyFreeGroupAndTastesOnTheDetail() {
        // 2 then 0 narrows the grid to 2001, 芝华士12年.
        key("2");
        AppRun.waitFor(() -> shownIds().contains("1002"));
        key("0");
        AppRun.waitFor(() -> shownIds().equals(Arrays.asList("2001")));
        FoodDetailActivity detail = openDetail("2001");
        click(page(detail, "芝华士12年"), R.id.imgAdd);
        AppRun.waitFor(() -> cartLine("2001").pack.size() == 1);
        // The buy-free dish brings a gift group of 6, filled with 绿茶.
        assertEquals(Arrays.asList("赠送饮料(数量:6)|绿茶*6瓶"), packRows(detail, "芝华士12年"));
        click(page(detail, "芝华士12年"), R.id.btnOk);
        assertTrue(detail.isFinishing());

        // The keys are cleared first so the next search does not build on 2 and 0.
        menu.findViewById(R.id.btnKeyClear).performClick();
        key("C");
        AppRun.waitFor(() -> shownIds().contains("5001"));
        // C then F leaves only 4004, 炒饭.
        key("F");
        AppRun.waitFor(() -> shownIds().equals(Arrays.asList("4004")));
        detail = openDetail("4004");
        View page = page(detail, "炒饭");
        click(page, R.id.imgAdd);
        click(page, R.id.btnOk); // a required taste is missing
        assertEquals("[炒饭]还没选择口味，请先选择口味！", AppRun.next(AlertActivity.class).getIntent().getStringExtra("message"));
        // The taste buttons come from /system/printRequire/list; choosing one writes its name to
        // CPYQ_Name on the cart line.
        findText(page.findViewById(R.id.viewPrintRequire), "微辣").performClick();
        idle();
        assertEquals("微辣", cartLine("4004").CPYQ_Name);
        findText(page.findViewById(R.id.viewPrintRequire), "特辣").performClick(); // single choice: replaces
        idle();
        assertEquals("特辣", cartLine("4004").CPYQ_Name);
        // With a taste chosen, OK now closes the detail.
        click(page, R.id.btnOk);
        assertTrue(detail.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    private static View row(ListView list, int i) {
        // The list is idled first so its rows are laid out. A row that is not a child is built
        // fresh by the adapter instead.
        idle();
        View row = list.getChildAt(i);
        return row != null ? row : list.getAdapter().getView(i, null, list);
    }

    private static View packRow(FoodDetailActivity detail, String name, int i) {
        // Index i counts the pack groups on the named dish's page.
        return row(page(detail, name).findViewById(R.id.foodDetailPackListView), i);
    }

    /** The detail page's pack rows as "group|item|item". */
    private static List<String> packRows(FoodDetailActivity detail, String name) {
        idle();
        ListView list = page(detail, name).findViewById(R.id.foodDetailPackListView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = packRow(detail, name, i);
            // The group name starts the row; each item's name is appended after '|', for example
            // "啤酒任选(数量:6)|百威啤酒*6瓶".
            StringBuilder text = new StringBuilder(((TextView) row.findViewById(R.id.txtGroupName)).getText());
            ListView items = row.findViewById(R.id.gridView);
            // Item views are built from the adapter, so every item is read, whether or not it is
            // laid out.
            for (int k = 0; k < items.getAdapter().getCount(); k++)
                text.append('|').append(((TextView) items.getAdapter().getView(k, null, items).findViewById(R.id.txtFoodName)).getText());
            rows.add(text.toString());
        }
        return rows;
    }

    private String badge() {
        TextView count = menu.findViewById(R.id.txtCartCount);
        // A hidden badge reads as "", which tells an empty cart apart from a count of 0.
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    private List<String> shownIds() {
        AdapterView<?> grid = menu.findViewById(R.id.foodGridView);
        List<String> ids = new ArrayList<>();
        // The adapter's items are read, not the visible cells, so dishes off screen are included.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            ids.add(((Food) grid.getAdapter().getItem(i)).FD_ID);
        return ids;
    }

    private void clickType(String name) {
        ListView types = menu.findViewById(R.id.foodTypeListView);
        for (int i = 0; i < types.getAdapter().getCount(); i++)
            if (((FoodType) types.getAdapter().getItem(i)).FT_Name.equals(name)) {
                types.performItemClick(types.getAdapter().getView(i, null, types), i, i);
                idle();
                return;
            }
        throw new AssertionError("no type " + name);
    }

    /** Taps the letter or number key labelled label. */
    private void key(String label) {
        // The key is found by its label text within the keyboard layout.
        findText(menu.findViewById(R.id.layoutKeyBoard), label).performClick();
    }

    private static View findText(View root, String text) {
        // Depth-first: the root itself is checked first, then each child in order, and the first
        // match wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View hit = findText(((ViewGroup) root).getChildAt(i), text);
                if (hit != null) return hit;
            }
        // No match anywhere below root gives null, so a caller's performClick would throw.
        return null;
    }

    private Food food(String fdId) {
        // Returns the first Food in menu.foodList with this FD_ID, or null.
        for (Food f : menu.foodList)
            if (f.FD_ID.equals(fdId)) return f;
        return null;
    }

    private static boolean listed(CartActivity cart, String fdId) {
        AdapterView<?> list = cart.findViewById(R.id.gridView);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((CartFoodItem) list.getAdapter().getItem(i)).FD_ID.equals(fdId)) return true;
        return false;
    }

    private static CartFoodItem cartLine(String fdId) {
        for (CartFoodItem item : PubVariable.cartFoodItemList)
            if (item.FD_ID.equals(fdId) && !"3".equals(item.F_GroupFlag)) return item;
        return null;
    }

    /** Taps the dish's cell in the menu grid and builds the detail screen it opens. */
    private FoodDetailActivity openDetail(String fdId) {
        // The looper is idled after the tap so the start of the detail activity is recorded before
        // it is built.
        gridCell(fdId).performClick();
        idle();
        return AppRun.next(FoodDetailActivity.class);
    }

    private View gridCell(String fdId) {
        AdapterView<?> grid = menu.findViewById(R.id.foodGridView);
        // The dish's position in menu.foodList is used as its grid position.
        for (int i = 0; i < menu.foodList.size(); i++) {
            Food food = menu.foodList.get(i);
            if (food.FD_ID.equals(fdId)) {
                // Child indexes start at the first visible position; for example, dish index 5
                // with 3 first visible is child 2, and null is returned when the dish is not laid
                // out.
                View cell = grid.getChildAt(i - grid.getFirstVisiblePosition());
                // A dish that is not laid out gets a cell freshly built by the adapter.
                return cell != null ? cell : grid.getAdapter().getView(i, null, grid);
            }
        }
        throw new AssertionError("no cell for " + fdId);
    }

    /** The detail pager's page for the dish named name. */
    private static View page(FoodDetailActivity detail, String name) {
        ViewGroup pager = detail.findViewById(R.id.viewPager);
        // Only pages the pager has created as children are searched; the match is on the
        // txtFoodName text.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View p = pager.getChildAt(i);
            if (((TextView) p.findViewById(R.id.txtFoodName)).getText().toString().equals(name)) return p;
        }
        throw new AssertionError("no page for " + name);
    }

    private static void idle() {
        // Runs every task posted to the main looper so far, so UI updates are done before the next
        // check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void click(View root, int id) {
        // Each click is followed by an idle, so the screen it leads to has updated before the
        // caller looks.
        root.findViewById(id).performClick();
        idle();
    }
}
