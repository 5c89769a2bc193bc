/*
 * Robolectric tests of the cart, the pack-child and open-table-pack editors, confirming an order
 * with a staff login by number, scanned token or card, and scan-to-pay from the cart and from a
 * dish page. setUp starts a VenueServer and clears the static INSTANCE fields of three screens, so
 * screens from one test are not reused in the next. menuWith builds the shared starting point: the
 * menu with its open-table pack already in the cart, plus any requested dishes added through the
 * menu's handler. Interactions go through click, which resets the click record, clicks and then
 * drains the main looper. alert() takes the next started screen off Robolectric's queue and
 * returns its message.
 */
package app.pelvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.pelvivex.dialog.AlertActivity;
import app.pelvivex.dialog.MimaActivity;
import app.pelvivex.dialog.NumKeyBoardActivity;
import app.pelvivex.dialog.ScanPayInputQrActivity;
import app.pelvivex.dialog.SelectKaiTaiPeiActivity;
import app.pelvivex.dialog.SelectPackChildActivity;
import app.pelvivex.dialog.SelectPrintRequireActivity;
import app.pelvivex.food.CartActivity;
import app.pelvivex.food.FoodDetailActivity;
import app.pelvivex.food.InputFlowerActivity;
import app.pelvivex.food.InputFoodActivity;
import app.pelvivex.food.R;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.Food;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;
import app.pelvivex.widget.LoadingProgress;
import standin.VenueServer;

/** The cart, confirming the order with a staff login, and scan to pay. */
@RunWith(RobolectricTestRunner.class)
public class CartOrderPayTest {
    private VenueServer server;
    /**
     * Set by menuWith; food() searches this menu's current, search-filtered list.
     */
    private InputFoodActivity menu;

    @Before
    public void setUp() {
        server = AppRun.startServer();
        // These statics hold the last screen of each kind; they are nulled so a test does not
        // start with a finished screen from an earlier one.
        CartActivity.INSTANCE = null;
        FoodDetailActivity.INSTANCE = null;
        InputFlowerActivity.INSTANCE = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The menu with its open-table pack in the cart, then the given dishes added through its handler. */
    private void menuWith(String... ids) {
        menu = AppRun.launchToMenu();
        // Four cart lines come from the open-table pack alone, so every test starts from those
        // four lines.
        AppRun.waitFor(() -> PubVariable.cartFoodItemList.size() == 4);
        TextView search = menu.findViewById(R.id.txtSearch);
        for (String id : ids) {
            // Typing the number into the search makes the dish appear in foodList, which food()
            // needs before the AddFood message can carry it.
            search.setText(id);
            AppRun.waitFor(() -> food(id) != null);
            menu.mHandler.obtainMessage(InputFoodActivity.AddFood, food(id)).sendToTarget();
            AppRun.waitFor(() -> line(id) != null);
        }
        // Pack dishes 5001 and 2001 get their children after being added. Waiting until pack is
        // non-empty, or until the dish is absent because it was not requested, lets tests read
        // pack.get directly.
        AppRun.waitFor(() -> line("5001") == null || line("5001").pack.size() > 0);
        AppRun.waitFor(() -> line("2001") == null || line("2001").pack.size() > 0);
    }

    private Food food(String id) {
        // Returns null while the dish is not in the current filtered list.
        for (Food f : menu.foodList) if (f.FD_ID.equals(id)) return f;
        return null;
    }

    private static CartFoodItem line(String id) {
        // Lines whose F_GroupFlag is "3" are skipped, so a dish that also appears under that flag
        // is found by its own line.
        for (CartFoodItem i : PubVariable.cartFoodItemList) if (i.FD_ID.equals(id) && !"3".equals(i.F_GroupFlag)) return i;
        return null;
    }

    /** The dish page of 百威啤酒 (first of the menu's hot dishes), one bottle added there. */
    private FoodDetailActivity detailWithOneBeer() {
        menuWith();
        AppRun.waitFor(() -> food("1001") != null);
        menu.mHandler.obtainMessage(InputFoodActivity.ClickFood, food("1001")).sendToTarget();
        FoodDetailActivity detail = AppRun.next(FoodDetailActivity.class);
        click(detail, R.id.imgAdd);
        return detail;
    }

    private CartActivity openCart() {
        menu.findViewById(R.id.btnCart).performClick();
        CartActivity cart = AppRun.next(CartActivity.class);
        idle();
        return cart;
    }

    private static void idle() {
        // Runs every task already due on the main looper, which is how messages posted by clicks
        // get handled before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Row pos of a list as its own adapter builds it (listeners included). */
    private static View row(View list, int pos) {
        return reuse(list, pos, null);
    }

    /** Row pos of a list bound into a row view recycled from another row. */
    private static View reuse(View list, int pos, View recycled) {
        ListView lv = (ListView) list;
        return lv.getAdapter().getView(pos, recycled, lv);
    }

    private static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    private static void click(View parent, int id) {
        tap(parent.findViewById(id));
        idle();
    }

    private static void tap(View v) {
        AppRun.clearLastClick();
        v.performClick();
    }

    /** The message of the next screen started, which must be an alert. */
    private static String alert() {
        // The wait covers screens started from a server reply. getNextStartedActivity removes the
        // intent from the queue, so successive calls read successive starts. Any screen other than
        // AlertActivity fails the assertion.
        AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("message");
    }

    private static void type(Activity mima, String user, String password) {
        // An empty user skips straight to clicking txtInput, which moves typing to the password
        // field; an empty password types nothing after it.
        for (char c : user.toCharArray()) click(mima, digit(c));
        click(mima, R.id.txtInput);
        for (char c : password.toCharArray()) click(mima, digit(c));
    }

    private static int digit(char c) {
        int[] ids = {R.id.btnNum0, R.id.btnNum1, R.id.btnNum2, R.id.btnNum3, R.id.btnNum4,
                R.id.btnNum5, R.id.btnNum6, R.id.btnNum7, R.id.btnNum8, R.id.btnNum9};
        // Maps a digit character to its button by offset from '0'; for example, '7' - '0' = 7
        // gives btnNum7. Any other character gives an index outside the array and throws.
        return ids[c - '0'];
    }

    /** Lets ScanPayInputQrActivity's 2 s polls run for ms of looper time. */
    private static void poll(long ms) {
        // Advances looper time in 500 ms steps, so poll(4000) covers eight steps and two of the
        // screen's 2 s checks. The short real sleep between steps leaves time for the server
        // thread's replies.
        for (long t = 0; t < ms; t += 500) {
            AppRun.idleFor(500);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private VenueServer.Order order(int i) {
        synchronized (server.state) {
            // Returns null when fewer than i + 1 orders have been recorded, so a test can assert
            // that no order was sent.
            return server.state.orders.size() > i ? server.state.orders.get(i) : null;
        }
    }

    @Test
    public void cartEditsLinesPackChildrenAndTastes() {
        synchronized (server.state) {
            // Giving the beer a taste group means its row inside a pack must show the taste
            // button.
            server.state.foods.getJSONObject(0).put("CPYQ_ID", "K2"); // 百威啤酒, the pack's beer, gets tastes
        }
        menuWith("4004", "5001");
        CartActivity cart = openCart();
        View list = cart.findViewById(R.id.gridView);
        View rice = row(list, 0);
        // The rice line steps 1 to 2 to 1 with the plus and minus buttons. The count keypad is
        // then cleared before typing 3, so the quantity becomes 3 and not 13.
        click(rice, R.id.imgAdd);
        assertEquals(2, line("4004").F_Quantity);
        click(rice, R.id.imgMinis);
        assertEquals(1, line("4004").F_Quantity);
        click(rice, R.id.txtCount); // 数量键盘
        NumKeyBoardActivity keys = AppRun.next(NumKeyBoardActivity.class);
        click(keys, R.id.btnClear);
        click(keys, R.id.btn3);
        click(keys, R.id.btnOk);
        AppRun.returnResult(cart, keys);
        assertEquals(3, line("4004").F_Quantity);

        click(rice, R.id.txtKouWeiBtn); // 口味：K1 单选
        SelectPrintRequireActivity tastes = AppRun.next(SelectPrintRequireActivity.class);
        AdapterView<?> grid = tastes.findViewById(R.id.gridViewPrintRequire);
        // Position 1 is 微辣. Row 0 is drawn after the chosen row to check that drawing another row
        // leaves the chosen row's background in the main colour.
        grid.performItemClick(null, 1, 1);
        View chosen = grid.getAdapter().getView(1, null, grid);
        grid.getAdapter().getView(0, null, grid); // 不辣, not chosen, drawn after it
        assertEquals(Utils.parseColor(PubVariable.rootColor.mainColor),
                ((GradientDrawable) chosen.getBackground()).getColor().getDefaultColor());
        click(tastes, R.id.btnSelfPrintRequireOk);
        assertEquals("微辣", line("4004").CPYQ_Name);

        click(row(list, 1), R.id.txtChangePack); // 套餐子项：啤酒任选 6 瓶
        SelectPackChildActivity packs = AppRun.next(SelectPackChildActivity.class);
        View group = row(packs.findViewById(R.id.listView), 1).findViewById(R.id.gridView);
        // Row 1 of the pack editor is the 啤酒任选 group of 6. Binding 百威啤酒 into a view recycled from
        // 青岛啤酒, which has no taste, must make the taste button visible again.
        View beer = reuse(group, 0, row(group, 1)); // 青岛啤酒's row (0 bottles, no taste) reused for 百威啤酒
        assertEquals(View.VISIBLE, beer.findViewById(R.id.txtKouWeiBtn).getVisibility());
        View fixed = reuse(row(packs.findViewById(R.id.listView), 0).findViewById(R.id.gridView), 0, beer);
        assertFalse(fixed.findViewById(R.id.txtCount).hasOnClickListeners()); // 果盘(大) is not edited here
        // With 6 of 6 already chosen, adding 青岛啤酒 is refused and it stays at 0. After one 百威啤酒 is
        // removed, the add succeeds, giving 5 + 1.
        click(row(group, 1), R.id.imgAdd); // 已满 6，不能再加
        assertEquals(0, line("5001").pack.get(1).child.get(1).F_Quantity);
        click(row(group, 0), R.id.imgMinis);
        click(row(group, 1), R.id.imgAdd);
        assertEquals(5, line("5001").pack.get(1).child.get(0).F_Quantity);
        assertEquals(1, line("5001").pack.get(1).child.get(1).F_Quantity);
        click(packs, R.id.btnOk);
        assertTrue(packs.isFinishing());
    }

    @Test
    public void cartRulesStopWrongTastesAndPackCounts() {
        // With CanDeleteOpenPack "0", the pack section is shown but its delete button is hidden.
        server.state.CanDeleteOpenPack = "0"; // 服务端不许删开台配
        menuWith("4004", "5001");
        CartActivity cart = openCart();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.layoutKaiTaiPei).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.txtDeleteKaiTaiPei).getVisibility());
        click(cart, R.id.btnOk);
        assertEquals("[炒饭]还没选择口味，请先选择口味！", alert());
        // Nothing else was started after the alert, so the login screen was not opened while a
        // taste was missing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        View list = cart.findViewById(R.id.gridView);
        click(row(list, 0), R.id.txtKouWeiBtn);
        SelectPrintRequireActivity tastes = AppRun.next(SelectPrintRequireActivity.class);
        click(tastes, R.id.btnSelfPrintRequireOk);
        // Ok with no taste picked is refused with its own alert. Item 0 is then picked and
        // accepted.
        assertEquals("请选择口味！", alert());
        ((AdapterView<?>) tastes.findViewById(R.id.gridViewPrintRequire)).performItemClick(null, 0, 0);
        click(tastes, R.id.btnSelfPrintRequireOk);

        click(row(list, 1), R.id.txtChangePack);
        SelectPackChildActivity packs = AppRun.next(SelectPackChildActivity.class);
        click(row(row(packs.findViewById(R.id.listView), 1).findViewById(R.id.gridView), 0), R.id.imgMinis);
        click(packs, R.id.btnOk);
        // Removing one bottle leaves 5 of 6, so Ok is refused. Cancel restores the children as
        // they were when the editor opened, putting the count back to 6.
        assertEquals("套餐集合<啤酒任选>子项数量5不等于集合数量6，请调整子项数量！", alert());
        click(packs, R.id.btnCancel); // 取消：回到打开时的子项
        assertEquals(6, line("5001").pack.get(1).child.get(0).F_Quantity);

        click(cart, R.id.btnOk);
        AppRun.next(MimaActivity.class);
    }

    @Test
    public void openTablePackSwapsItsOptionalDishAndIsDeleted() {
        synchronized (server.state) {
            // The required water dish of the open-table pack gets tastes, so its row must show the
            // taste button.
            server.state.foods.getJSONObject(5).put("CPYQ_ID", "K2"); // 矿泉水, the open-table pack's required dish, gets tastes
        }
        menuWith();
        CartActivity cart = openCart();
        TextView info = cart.findViewById(R.id.txtPackInfo);
        assertTrue(info.getText().toString().contains("可选：爆米花*1份"));
        click(cart, R.id.txtChangePack);
        SelectKaiTaiPeiActivity pack = AppRun.next(SelectKaiTaiPeiActivity.class);
        // The editor's list holds the required, optional and gift groups in that order. The gift
        // row's view is reused for the water row to check that the taste button is shown after
        // recycling.
        View optional = row(pack.findViewById(R.id.listView), 1).findViewById(R.id.gridView); // 必选、可选、赠送
        View gift = row(row(pack.findViewById(R.id.listView), 2).findViewById(R.id.gridView), 0);
        View water = reuse(row(pack.findViewById(R.id.listView), 0).findViewById(R.id.gridView), 0, gift);
        assertEquals(View.VISIBLE, water.findViewById(R.id.txtKouWeiBtn).getVisibility());
        // Picking the second optional dish and pressing Ok swaps 爆米花 for 瓜子 in the cart's pack
        // summary.
        click(row(optional, 1), R.id.layoutFoodName);
        click(pack, R.id.btnOk);
        assertTrue(info.getText().toString().contains("可选：瓜子*1碟"));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.txtDeleteKaiTaiPei).getVisibility());
        // Deleting the open-table pack hides its section and leaves the cart empty, since only the
        // pack's lines were in it.
        click(cart, R.id.txtDeleteKaiTaiPei);
        assertEquals(View.GONE, cart.findViewById(R.id.layoutKaiTaiPei).getVisibility());
        assertTrue(PubVariable.cartFoodItemList.isEmpty());
    }

    @Test
    public void changedGiftRuleStopsTheOrderWithItsMessage() {
        menuWith("2001");
        assertEquals("3001", line("2001").pack.get(0).child.get(0).FD_ID);
        synchronized (server.state) { // 加入购物车之后，服务端的买送规则变了
            JSONArray child = new JSONArray();
            child.add("3002");
            server.state.gifts.getJSONArray("2001").getJSONArray(0).getJSONObject(0).put("child", child);
        }
        CartActivity cart = openCart();
        click(cart, R.id.btnOk);
        assertEquals("[芝华士12年]的买送规则已变更，请重新确认赠送项目！", alert());
        assertEquals("3002", line("2001").pack.get(0).child.get(0).FD_ID);
        click(cart, R.id.btnOk); // 按新规则可以下单了
        AppRun.next(MimaActivity.class);
    }

    @Test
    public void orderConfirmedWithTypedStaffNumberGoesOnTheBill() {
        menuWith("1002");
        CartActivity cart = openCart();
        click(row(cart.findViewById(R.id.gridView), 0), R.id.imgAdd);
        click(cart, R.id.btnOk);
        MimaActivity mima = AppRun.next(MimaActivity.class);
        type(mima, "1001", "123456");
        click(mima, R.id.btnGongHaoLogin);
        AppRun.returnResult(cart, mima);
        AppRun.waitFor(cart::isFinishing);
        assertEquals("M001", order(0).UserID);
        // Ordered lines are the three open-table pack lines followed by the beer, whose quantity
        // was raised to 2 in the cart before confirming.
        assertEquals(4, order(0).lines.size()); // 开台配：必选、选中的可选、赠送，加上 2 瓶青岛啤酒
        assertEquals("1002", order(0).lines.get(3).getString("FD_ID"));
        assertEquals(2, order(0).lines.get(3).getIntValue("ShuLiang"));
        assertTrue(PubVariable.cartFoodItemList.isEmpty());
        assertEquals("下单成功！", alert());
        // A successful order empties the cart, shows the alert and hides the menu's cart count
        // badge.
        assertEquals(View.GONE, menu.findViewById(R.id.txtCartCount).getVisibility());
    }

    @Test
    public void orderConfirmedWithScannedStaffToken() throws Exception {
        menuWith("1002");
        CartActivity cart = openCart();
        click(cart, R.id.btnOk);
        MimaActivity mima = AppRun.next(MimaActivity.class);
        // The login screen publishes a topic for its QR code. The test waits until the server
        // holds that topic before requesting the scan URL with it, as a staff phone would.
        String topic = PubVariable.loginQrcodeTopic;
        AppRun.waitFor(() -> {
            synchronized (server.state) {
                return server.state.miniQR.containsKey(topic);
            }
        });
        URL scan = new URL("http://127.0.0.1:" + server.port() + "/standin/scan?topic=" + URLEncoder.encode(topic, "UTF-8"));
        try (InputStream in = scan.openStream()) { // 员工用手机扫码
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Token"));
        }
        // The login screen finishes by itself once its check sees the token. Each wait round
        // advances the looper by 500 ms so that check can run.
        AppRun.waitFor(() -> {
            AppRun.idleFor(500);
            return mima.isFinishing();
        });
        AppRun.returnResult(cart, mima);
        AppRun.waitFor(cart::isFinishing);
        assertEquals("M001", order(0).UserID);
    }

    @Test
    public void orderConfirmedWithStaffCard() {
        menuWith("1002");
        CartActivity cart = openCart();
        click(cart, R.id.btnOk);
        MimaActivity mima = AppRun.next(MimaActivity.class);
        // Sends a card number to the login screen's handler as GetCardNo; the server maps card
        // 88001234 to staff M002.
        MimaActivity.INSTANCE.get().sendMessage(MimaActivity.INSTANCE.get().obtainMessage(MimaActivity.GetCardNo, "88001234")); // 读卡器
        idle();
        AppRun.returnResult(cart, mima);
        AppRun.waitFor(cart::isFinishing);
        assertEquals("M002", order(0).UserID);
    }

    @Test
    public void refusedStaffLoginsShowTheirMessages() {
        menuWith("1002");
        CartActivity cart = openCart();
        click(cart, R.id.btnOk);
        MimaActivity mima = AppRun.next(MimaActivity.class);
        // A phone login with an empty password is refused on the screen itself, which stays open.
        // The following type call starts at the password field because its user string is empty.
        type(mima, "13800000002", "");
        click(mima, R.id.btnPhoneLogin);
        assertEquals("请输入密码!", alert());
        assertFalse(mima.isFinishing());
        type(mima, "", "111111");
        click(mima, R.id.btnPhoneLogin);
        AppRun.returnResult(cart, mima);
        // The wrong-password alert appears only after the login screen's result reaches the cart.
        assertEquals("密码错误！", alert());

        click(cart, R.id.btnOk);
        MimaActivity again = AppRun.next(MimaActivity.class);
        type(again, "9999", "123456");
        click(again, R.id.btnGongHaoLogin);
        AppRun.returnResult(cart, again);
        assertEquals("未找到员工！", alert());
        // After both refusals, the cart stays open and no order was recorded.
        assertFalse(cart.isFinishing());
        assertNull(order(0));
    }

    @Test
    public void cartScanPayWaitsUnpaidUntilClosedAndFinishesOncePaid() {
        menuWith("1002");
        CartActivity cart = openCart();
        click(cart, R.id.btnScanPay);
        ScanPayInputQrActivity pay = AppRun.next(ScanPayInputQrActivity.class);
        assertTrue(((TextView) pay.findViewById(R.id.txtMoney)).getText().toString().startsWith("合计:"));
        // The first scan order is never marked paid, so two payment checks leave the screen open.
        // Closing it keeps the cart's five lines: four pack lines and the beer.
        poll(4000); // 替身一直答未付
        assertFalse(pay.isFinishing());
        click(pay, R.id.btnClose);
        AppRun.returnResult(cart, pay);
        assertFalse(cart.isFinishing());
        assertEquals(5, PubVariable.cartFoodItemList.size());

        click(cart, R.id.btnScanPay);
        ScanPayInputQrActivity pay2 = AppRun.next(ScanPayInputQrActivity.class);
        synchronized (server.state) {
            // The second scan creates a second order, index 1, and marking it paid lets the pay
            // screen, then the cart, finish with the cart emptied.
            server.state.orders.get(1).paid = true; // 只有测试代码能设为已付
        }
        AppRun.waitFor(() -> {
            AppRun.idleFor(500);
            return pay2.isFinishing();
        });
        AppRun.returnResult(cart, pay2);
        assertTrue(cart.isFinishing());
        assertTrue(PubVariable.cartFoodItemList.isEmpty());
        assertEquals("支付成功！", alert());
    }

    @Test
    public void dishDetailScanPayPaysForThatDishOnly() {
        menuWith();
        for (String id : new String[]{"1001", "3003"}) // 鲜榨果汁's page, next to it, is built after it
            menu.mHandler.obtainMessage(InputFoodActivity.AddFood, food(id)).sendToTarget();
        menu.mHandler.obtainMessage(InputFoodActivity.ClickFood, food("1001")).sendToTarget();
        FoodDetailActivity detail = AppRun.next(FoodDetailActivity.class);
        idle();
        click(detail, R.id.btnScanPay);
        ScanPayInputQrActivity pay = AppRun.next(ScanPayInputQrActivity.class);
        // Scan pay from the dish page charges only that dish: one beer at 15, or 12 for members,
        // sent as an order with a single line.
        assertEquals("金额:¥15\u3000会员:12", ((TextView) pay.findViewById(R.id.txtMoney)).getText().toString());
        synchronized (server.state) {
            assertEquals(1, server.state.orders.get(0).lines.size());
            server.state.orders.get(0).paid = true;
        }
        AppRun.waitFor(() -> {
            AppRun.idleFor(500);
            return pay.isFinishing();
        });
        AppRun.returnResult(detail, pay);
        assertEquals("支付成功！", alert());
        // After payment only the paid beer line leaves the cart; the four pack lines and 鲜榨果汁
        // remain.
        assertNull(line("1001"));
        assertEquals(5, PubVariable.cartFoodItemList.size());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void loadingDialogCloseButtonClosesIt() {
        FoodDetailActivity detail = detailWithOneBeer();
        // tap does not drain the looper, so the request is still pending and the latest dialog is
        // the loading one.
        tap(detail.findViewById(R.id.btnScanPay)); // 请求还没有回来
        LoadingProgress loading = (LoadingProgress) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        loading.closeBtn.performClick();
        assertFalse(loading.isShowing());

        // Closing the dialog does not cancel the request, so the pay screen still opens. The
        // cart's scan button shows the same dialog and can be closed the same way.
        AppRun.next(ScanPayInputQrActivity.class); // 答复照样回来
        CartActivity cart = openCart();
        tap(cart.findViewById(R.id.btnScanPay));
        loading = (LoadingProgress) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        loading.closeBtn.performClick();
        assertFalse(loading.isShowing());
    }
}
