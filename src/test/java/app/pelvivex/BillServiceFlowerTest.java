/*
 * Robolectric tests that drive the electronic bill, the call-service screens and the flower screen
 * from the menu, against a VenueServer that is started before each test and stopped after it. They
 * check both what the screens show and what the server recorded. Rows are read by asking each
 * adapter to build its views, so no layout pass is needed. Reads of server.state are done inside
 * synchronized (server.state) because the server records requests on its own thread. The flower
 * tests reach dish 6001 by typing its number into the menu search. They end either in the cart and
 * a staff-confirmed order, or in a separate order paid by scan.
 */
package app.pelvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.pelvivex.dialog.AlertActivity;
import app.pelvivex.dialog.CallServiceActivity;
import app.pelvivex.dialog.MimaActivity;
import app.pelvivex.dialog.ScanPayInputQrActivity;
import app.pelvivex.dialog.ServiceCountActivity;
import app.pelvivex.food.CartActivity;
import app.pelvivex.food.EleBillActivity;
import app.pelvivex.food.InputFlowerActivity;
import app.pelvivex.food.InputFoodActivity;
import app.pelvivex.food.R;
import app.pelvivex.http.Api;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.EleBillRecord;
import app.pelvivex.http.result.BillListResult;
import app.pelvivex.utils.PubVariable;
import standin.VenueServer;

/** The electronic bill, calling service and flowers for the performers, run from the menu. */
@RunWith(RobolectricTestRunner.class)
public class BillServiceFlowerTest {
    private VenueServer server;

    @Before
    public void setUp() {
        // Each test gets its own server, and tearDown stops it, so orders and calls recorded by
        // one test are not read by the next.
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds row i with no recycled view, so the row carries whatever data and listeners the
     * adapter's getView sets, and it can be clicked without the list being laid out.
     */
    private static View row(AdapterView<?> list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Flattens each bill record into "RowType|F_FoodName|FoodCount|FoodMoney" so a test can match
     * a whole row with contains. For example, two beers at 30 become "Detail|百威啤酒|2|30", and the
     * total row keeps its label in the count column with empty name and money.
     */
    private static List<String> rows(EleBillActivity bill) {
        AdapterView<?> grid = bill.findViewById(R.id.eleBillGridView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            EleBillRecord r = (EleBillRecord) grid.getAdapter().getItem(i);
            out.add(r.RowType + "|" + r.F_FoodName + "|" + r.FoodCount + "|" + r.FoodMoney);
        }
        return out;
    }

    /**
     * Opens the bill through the menu button and returns only after txtTime is non-empty, which is
     * the first sign that the bill's reply has been drawn.
     */
    private static EleBillActivity openBill(InputFoodActivity menu) {
        menu.findViewById(R.id.btnBill).performClick(); // /front/check/view/bill first
        EleBillActivity bill = AppRun.next(EleBillActivity.class);
        AppRun.waitFor(() -> !text(bill, R.id.txtTime).isEmpty());
        return bill;
    }

    @Test
    public void billShowsTheRoomsConfirmedOrdersWithTotalsVipAndQr() {
        InputFoodActivity menu = AppRun.launchToMenu();
        boolean[] done = {false};
        // Confirms an order through Api directly rather than the cart: two beers and pack 5001
        // with child 4001. The one-element array lets the callback set a flag that the lambda can
        // still change.
        Api.INSTANCE.confirmInput(r -> done[0] = "0".equals(r.err), "{MT_ID:'MT101',R_ID:'R101',UserID:'M001',data:["
                + "{FD_ID:'1001',F_Quantity:2},{FD_ID:'5001',F_Quantity:1,pack:[{FD_ID:'4001',F_Quantity:1}]}]}");
        AppRun.waitFor(() -> done[0]);

        EleBillActivity bill = openBill(menu);
        List<String> sum = rows(bill);
        // The summary view lists the beer as a Detail row, the pack child as a Child row with no
        // money of its own, and a HeJi total of 328 that also fills the received and unpaid
        // fields.
        assertTrue(sum.toString(), sum.contains("Detail|百威啤酒|2|30"));
        assertTrue(sum.toString(), sum.contains("Child|果盘(大)|1|"));
        assertTrue(sum.toString(), sum.contains("HeJi||消费合计：328|"));
        assertEquals("实收金额：328", text(bill, R.id.txtShiShouJinE));
        assertEquals("消费未付：328", text(bill, R.id.txtXiaoFeiWeiFu));
        assertEquals("V8001", text(bill, R.id.txtVIPCardNo));
        assertEquals(View.VISIBLE, bill.findViewById(R.id.layoutVipConsume).getVisibility());
        AdapterView<?> vip = bill.findViewById(R.id.eleBillVipGridView);
        assertEquals("王先生", text(row(vip, 0), R.id.txtVipName));
        assertNotNull(((BitmapDrawable) ((ImageView) bill.findViewById(R.id.qrCodeImageView)).getDrawable()).getBitmap());

        // Switching to the detail list is seen through the static BillType, which holds the last
        // result kind the bill handled.
        bill.findViewById(R.id.txtMingXi).performClick();
        AppRun.waitFor(() -> EleBillActivity.BillType == EleBillActivity.result_getBillList);
        assertEquals(View.VISIBLE, bill.findViewById(R.id.lblInput).getVisibility());
        AdapterView<?> grid = bill.findViewById(R.id.eleBillGridView);
        // The detail list has three rows. The first row's Input joins an HH:mm time with the staff
        // name, and the pack child stays last as a Child row.
        assertEquals(3, grid.getAdapter().getCount());
        EleBillRecord first = (EleBillRecord) grid.getAdapter().getItem(0);
        assertTrue(first.Input, first.Input.matches("\\d\\d:\\d\\d 张经理"));
        assertEquals("Child", ((EleBillRecord) grid.getAdapter().getItem(2)).RowType);
    }

    @Test
    public void billRowsKeepTheConsumptionTotalBesideChangYinAndDropTheChildColour() {
        EleBillActivity bill = openBill(AppRun.launchToMenu());
        AdapterView<?> grid = bill.findViewById(R.id.eleBillGridView);
        // A detail row of a pack child, then a summary of In and ChangYin without Out, as Api hands them over.
        bill.sendMessage(bill.obtainMessage(EleBillActivity.result_getBillList, JSON.parseObject(
                "{err:'0',child:[{FoodName:'果盘',F_TaoCanChild:'1',F_Price:'0',ShuLiang:'1',JinE:'0'}]}", BillListResult.class)));
        AppRun.idleFor(0);
        View reused = row(grid, 0);
        bill.sendMessage(bill.obtainMessage(EleBillActivity.result_getSumBill, JSON.parseObject("{err:'0',"
                + "In:[{FoodName:'绿茶',F_Price:'10',ShuLiang:'2',JinE:'20'}],"
                + "ChangYin:[{FoodName:'畅饮套票',F_Price:'50',ShuLiang:'1',JinE:'50'}]}", BillListResult.class)));
        AppRun.idleFor(0);
        assertTrue(rows(bill).toString(), rows(bill).contains("HeJi||消费合计：20|"));
        // Binding the summary's detail row into the view that first showed a Child row must reset
        // the text to the plain colour.
        View detail = grid.getAdapter().getView(0, reused, grid);
        assertEquals(bill.getResources().getColor(R.color.pelvivex_colorText),
                ((TextView) detail.findViewById(R.id.txtFoodName)).getCurrentTextColor());
    }

    @Test
    public void callServiceRecordsTheChosenServiceWithItsCount() throws Exception {
        InputFoodActivity menu = AppRun.launchToMenu();
        menu.findViewById(R.id.btnCallService).performClick();
        CallServiceActivity call = AppRun.next(CallServiceActivity.class);
        AdapterView<?> grid = call.findViewById(R.id.gridViewService);
        // The service grid is filled from the server, so the test waits until all four services
        // are listed before clicking the second one.
        AppRun.waitFor(() -> grid.getAdapter().getCount() == 4);
        row(grid, 1).findViewById(R.id.txtServiceName).performClick();
        AppRun.idleFor(0);
        assertTrue(call.isFinishing());
        // returnResult hands the finished screen's result to the menu, which is what opens the
        // count dialog next.
        AppRun.returnResult(menu, call);

        ServiceCountActivity count = AppRun.next(ServiceCountActivity.class);
        assertEquals("呼叫服务员", text(count, R.id.txtTitle));
        // btn2 chooses a count of 2, which the server must record as SS_Count "2" together with
        // the room's MT_ID and R_ID.
        count.findViewById(R.id.btn2).performClick();
        AppRun.clearLastClick();
        count.findViewById(R.id.btnOk).performClick();
        AppRun.returnResult(menu, count);

        AlertActivity alert = AppRun.next(AlertActivity.class);
        assertEquals("呼叫成功，请稍候！", text(alert, R.id.txtMsg));
        JSONObject recorded;
        // Exactly one call must be recorded; the list is read under the server's lock.
        synchronized (server.state) {
            assertEquals(1, server.state.calls.size());
            recorded = server.state.calls.get(0);
        }
        assertEquals("S2", recorded.getString("SS_ID"));
        assertEquals("2", recorded.getString("SS_Count"));
        assertEquals("MT101", recorded.getString("MT_ID"));
        assertEquals("R101", recorded.getString("R_ID"));
    }

    /** The flower dish found by its number on the menu, its screen open with the first department's performers. */
    private static InputFlowerActivity openFlowers(InputFoodActivity menu) {
        // The menu is first waited on to load, then searched. The second wait requires the
        // filtered list to hold just 6001, so row 0 is that dish and not a leftover from the full
        // list.
        AppRun.waitFor(() -> menu.foodList.size() > 0);
        ((EditText) menu.findViewById(R.id.txtSearch)).setText("6001");
        AppRun.waitFor(() -> menu.foodList.size() == 1 && menu.foodList.get(0).FD_ID.equals("6001"));
        row(menu.findViewById(R.id.foodGridView), 0).performClick();
        InputFlowerActivity flower = AppRun.next(InputFlowerActivity.class);
        AdapterView<?> yiRen = flower.findViewById(R.id.gridYiRen);
        AppRun.waitFor(() -> yiRen.getAdapter().getCount() == 2); // 歌手部: 小雨, 阿杰
        return flower;
    }

    private static void pickPerformer(InputFlowerActivity flower, int i) {
        AdapterView<?> yiRen = flower.findViewById(R.id.gridYiRen);
        // Clicks the item with both position and id set to i.
        yiRen.performItemClick(row(yiRen, i), i, i);
    }

    @Test
    public void flowersForTwoPerformersGoIntoTheCartAndTheConfirmedOrder() throws Exception {
        InputFoodActivity menu = AppRun.launchToMenu();
        InputFlowerActivity flower = openFlowers(menu);
        pickPerformer(flower, 0);
        pickPerformer(flower, 1);
        // Picking 小雨 and 阿杰 and adding one more to 阿杰 makes three flowers at 10 each: 小雨 10 plus
        // 阿杰 20 is the 30 shown as the total.
        row(flower.findViewById(R.id.listAddYiRen), 1).findViewById(R.id.imgAddCount).performClick(); // 阿杰 ×2
        assertEquals("合计:\u00a530", text(flower, R.id.txtSumMoney));
        AppRun.clearLastClick();
        flower.findViewById(R.id.btnOk).performClick();
        assertTrue(flower.isFinishing());

        CartFoodItem line = null;
        for (CartFoodItem item : PubVariable.cartFoodItemList)
            if (item.FD_ID.equals("6001")) line = item;
        // Ok puts a single cart line for 6001 with quantity 3, and its flower list keeps each
        // performer's amount in the order they were picked.
        assertEquals(3, line.F_Quantity);
        assertEquals("小雨", line.flower.get(0).ClerkName);
        assertEquals(10, line.flower.get(0).Amount);
        assertEquals("阿杰", line.flower.get(1).ClerkName);
        assertEquals(20, line.flower.get(1).Amount);

        menu.findViewById(R.id.btnCart).performClick();
        CartActivity cart = AppRun.next(CartActivity.class);
        AppRun.idleFor(0);
        AppRun.clearLastClick();
        cart.findViewById(R.id.btnOk).performClick();
        MimaActivity mima = AppRun.next(MimaActivity.class);
        // Staff number 1001 is typed, then clicking txtInput moves the keypad to the password
        // field for 123456.
        for (int id : new int[]{R.id.btnNum1, R.id.btnNum0, R.id.btnNum0, R.id.btnNum1})
            mima.findViewById(id).performClick();
        mima.findViewById(R.id.txtInput).performClick();
        for (int id : new int[]{R.id.btnNum1, R.id.btnNum2, R.id.btnNum3, R.id.btnNum4, R.id.btnNum5, R.id.btnNum6})
            mima.findViewById(id).performClick();
        AppRun.clearLastClick();
        mima.findViewById(R.id.btnGongHaoLogin).performClick();
        AppRun.returnResult(cart, mima);
        AppRun.waitFor(PubVariable.cartFoodItemList::isEmpty); // ConfirmSuccess cleared the cart

        JSONObject sent = null;
        synchronized (server.state) {
            // The confirmed order sends the flower line as quantity 3 and money 30, with the
            // performers' names joined by 、 in F_HuaDanClerk.
            for (JSONObject l : server.state.orders.get(0).lines)
                if (l.getString("FD_ID").equals("6001")) sent = l;
        }
        assertEquals(3, sent.getIntValue("ShuLiang"));
        assertEquals(30, sent.getIntValue("JinE"));
        assertEquals("小雨、阿杰", sent.getString("F_HuaDanClerk"));
    }

    @Test
    public void flowersPaidByScanAreOrderedApartFromTheCart() throws Exception {
        InputFoodActivity menu = AppRun.launchToMenu();
        InputFlowerActivity flower = openFlowers(menu);
        pickPerformer(flower, 0);
        AppRun.clearLastClick();
        flower.findViewById(R.id.btnScanPay).performClick();
        ScanPayInputQrActivity pay = AppRun.next(ScanPayInputQrActivity.class);
        VenueServer.Order order;
        synchronized (server.state) {
            order = server.state.orders.get(0);
            assertFalse(order.TraceID.isEmpty());
            order.paid = true; // the guest paid
        }
        assertEquals("小雨", order.lines.get(0).getString("F_HuaDanClerk"));
        AppRun.idleFor(2000); // the first payment check
        AppRun.waitFor(pay::isFinishing);
        AppRun.returnResult(flower, pay);

        assertEquals("支付成功！", text(AppRun.next(AlertActivity.class), R.id.txtMsg));
        assertTrue(flower.isFinishing());
        for (CartFoodItem item : PubVariable.cartFoodItemList)
            assertFalse(item.FD_ID.equals("6001"));
    }
}
