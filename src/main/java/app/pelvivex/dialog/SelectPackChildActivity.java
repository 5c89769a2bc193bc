/*
 * A dialog for adjusting the sub-items of one set-meal or buy-and-get-free entry held in the
 * shared cart list PubVariable.cartFoodItemList. The caller must run initPackFood before opening
 * it, which stores the entry's FD_ID and a JSON snapshot of the entry that Cancel later writes
 * back. While the dialog is open, the handler rebuilds the shown groups from the live cart entry
 * and opens a number keyboard for a tapped sub-item. The keyboard's result goes to
 * InputFoodActivity.INSTANCE.processAddPackChild, which edits the cart. OK runs checkInput before
 * returning RESULT_OK.
 */
package app.pelvivex.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.pelvivex.adapter.CartPackItemAdapter;
import app.pelvivex.adapter.MyListView;
import app.pelvivex.food.InputFoodActivity;
import app.pelvivex.food.R;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.CartPackDetail;
import app.pelvivex.http.entity.CartPackItem;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.Utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SelectPackChildActivity extends BaseDialog implements View.OnClickListener {
    /**
     * Set true in onResume and false in onDestroy and on Cancel, so other code can tell whether
     * this dialog is showing.
     */
    public static boolean showIng = false;
    //调用InputFoodActivity中方法所需
    public static SelectPackChildActivity INSTANCE;
    private TextView txtTitle;
    private MyListView listView;
    private CartPackItemAdapter adapter;
    /**
     * Multiplier for each group's required total in checkInput: the set-meal quantity when FT_Flag
     * is "2", otherwise 1.
     */
    private int foodCount = 1;
    private List<CartPackItem> list = new ArrayList<CartPackItem>();
    /**
     * JSON copy of the cart entry taken before any edits; Cancel parses it back into the cart to
     * undo changes.
     */
    private static String PackFoodJSONString;
    private static String PackFoodID;

    //选择项目键盘
    private final int RequestCode_PackDetailNumKeyBaord = 1;  //点击选中项目数量键盘
    public static final int NotifyDataSetChanged = 0;
    public static final int ClickCartPackDetailCount = 1; //点击选中项目数量

    /**
     * When foodItem is null, the first cart entry whose FD_ID matches is used and the loop stops
     * there. Whatever was found is then serialised, so later edits to the live entry do not change
     * the snapshot.
     */
    public static void initPackFood(CartFoodItem foodItem,String FD_ID){
        PackFoodID = FD_ID;
        if(foodItem==null){
            for(int i=0;i <PubVariable.cartFoodItemList.size();i++){
                if(PubVariable.cartFoodItemList.get(i).FD_ID.equals(PackFoodID)){
                    foodItem = PubVariable.cartFoodItemList.get(i);
                    break;
                }
            }
        }
        PackFoodJSONString = JSON.toJSONString(foodItem);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pelvivex_dialog_selectpackchild);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        initView();
        // INSTANCE is assigned after initView, but that is enough, because the refresh message
        // that initView queues only runs after onCreate returns.
        INSTANCE = this;
    }

    private void initView(){
        txtTitle = findViewById(R.id.txtTitle);
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);

        //加载商家logo
        ImageView imgLogo = findViewById(R.id.imgLogo);
        // The logo loads only when the login result gives a non-empty logo name. The whole
        // PubVariable.deviceLoginResult chain must be non-null here.
        if(imgLogo!=null && !PubVariable.deviceLoginResult.Current.UI.UIS_LogoURL.equals("") ) {
            ImageOptions imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
            String httpURL =  String.format("https://logo-store.example/static/%s",PubVariable.deviceLoginResult.Current.UI.UIS_LogoURL);
            x.image().bind(imgLogo, httpURL, imageOptions, null);
        }

        listView = findViewById(R.id.listView);
        adapter = new CartPackItemAdapter(this,list);
        listView.setAdapter(adapter);

        // Posts the first refresh instead of running it inline, so it runs on the main looper
        // after setup finishes.
        mHandler.sendEmptyMessage(NotifyDataSetChanged);
    }

    @Override
    protected void onResume() {
        showIng = true;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        showIng = false;
        super.onDestroy();
    }

    /**
     * Message NotifyDataSetChanged rebuilds the list from the cart. ClickCartPackDetailCount
     * expects msg.obj to be the tapped CartPackDetail and opens the number keyboard for it.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NotifyDataSetChanged:
                    // Empties the list in place. The adapter holds this same list object, so it
                    // must be mutated rather than reassigned.
                    list.removeAll(list);

                    for(int i=0;i <PubVariable.cartFoodItemList.size();i++){
                        if(PubVariable.cartFoodItemList.get(i).FD_ID.equals(PackFoodID)){

                            //更新套餐名称
                            if(PubVariable.cartFoodItemList.get(i).FT_Flag.equals("2")){
                                // For a set meal, group totals scale with its quantity. For
                                // example, quantity 2 with a TCFZ_Count of 3 requires 6 sub-items
                                // in that group.
                                foodCount = PubVariable.cartFoodItemList.get(i).F_Quantity;
                                txtTitle.setText("更改套餐");
                            }
                            else{
                                foodCount = 1;
                                txtTitle.setText("更改买送");
                            }

                            // Groups are added by reference, so edits made through the adapter
                            // change the cart entry directly.
                            for(int j=0;j<PubVariable.cartFoodItemList.get(i).pack.size();j++){
                                list.add(PubVariable.cartFoodItemList.get(i).pack.get(j));
                            }
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();

                    break;

                case ClickCartPackDetailCount:
                    //查看当前项目剩余的可点数量
                    InputFoodActivity.INSTANCE.keyBoardPackDetailItem = (CartPackDetail)msg.obj;
                    // The tapped item is stored on InputFoodActivity so that onActivityResult can
                    // hand it back to processAddPackChild. The remaining count comes from its pack
                    // id, group id and group count.
                    int remainCount = InputFoodActivity.INSTANCE.getPackItemRemainCount(InputFoodActivity.INSTANCE.keyBoardPackDetailItem.PackFoodID,InputFoodActivity.INSTANCE.keyBoardPackDetailItem.GroupID,InputFoodActivity.INSTANCE.keyBoardPackDetailItem.TCFZ_Count);

                    Intent intentNumKeyBoard_clickCartPackDetailCount = new Intent(SelectPackChildActivity.this, NumKeyBoardActivity.class);
                    intentNumKeyBoard_clickCartPackDetailCount.putExtra("foodName", InputFoodActivity.INSTANCE.keyBoardPackDetailItem.FD_Name);
                    // Pre-fills the keyboard with the current quantity, or with the remaining
                    // count if none is chosen yet. For example, F_Quantity 0 and remainCount 2
                    // give "2".
                    intentNumKeyBoard_clickCartPackDetailCount.putExtra("foodCount", Integer.toString(InputFoodActivity.INSTANCE.keyBoardPackDetailItem.F_Quantity==0?remainCount:InputFoodActivity.INSTANCE.keyBoardPackDetailItem.F_Quantity));
                    SelectPackChildActivity.this.startActivityForResult(intentNumKeyBoard_clickCartPackDetailCount, RequestCode_PackDetailNumKeyBaord);

                    break;
            }
        }
    };

    /**
     * Runs two checks in order. First, each group whose Flag is not "0" must have child quantities
     * summing to foodCount × TCFZ_Count. For example, foodCount 2, TCFZ_Count 3 and children 2+3=5
     * give 5≠6, which fails. The flavour check runs only if every group passes.
     */
    private boolean checkInput(){
        boolean returnValue = true;
        for(int i=0; i< list.size(); i++){
            CartPackItem packItem = list.get(i);
            //校验子项数量合计是否等于集合数量
            if(!packItem.Flag.equals("0")) {
                int packItemSum = foodCount* packItem.TCFZ_Count;
                int step = 0;
                for (int j = 0; j < packItem.child.size(); j++) {
                    step += packItem.child.get(j).F_Quantity;
                }
                if ((packItemSum != step)) {
                    // Every group is checked, but only the first mismatch raises an alert.
                    if (returnValue) {
                        Tools.alertInfo(this, "套餐集合<" + packItem.GroupName + ">子项数量" + step + "不等于集合数量" + packItemSum + "，请调整子项数量！");
                    }
                    returnValue = false;
                }
            }
        }

        //口味必选校验
        if(returnValue)
        {
            List<String> kouWeiErrorFoodNames = new ArrayList<String>();
            for(int j=0; j< list.size(); j++) {
                CartPackItem packItem_one = list.get(j);
                for (int k = 0; k < packItem_one.child.size(); k++) {
                    CartPackDetail packDetail_one = packItem_one.child.get(k);
                    //本次点此项目且未点口味时
                    if (packDetail_one.F_Quantity > 0 && packDetail_one.CPYQ_ID!=null && !packDetail_one.CPYQ_ID.equals("") && (packDetail_one.CPYQ_Name == null || packDetail_one.CPYQ_Name.equals(""))) {
                        //查看是否必选
                        String CPYQ_BiXuanFlag = PubVariable.kouWeiBiXuanMap.get(packDetail_one.CPYQ_ID);
                        // A sub-item is listed only if its flavour group is marked required ("1"
                        // in kouWeiBiXuanMap) and it is not the pack food itself. Each name is
                        // listed once.
                        if (CPYQ_BiXuanFlag != null && CPYQ_BiXuanFlag.equals("1") && !packDetail_one.FD_ID.equals(packDetail_one.PackFoodID)) {
                            boolean hasExist = kouWeiErrorFoodNames.contains(packDetail_one.FD_Name);
                            //不存在时
                            if (!hasExist)
                                kouWeiErrorFoodNames.add(packDetail_one.FD_Name);
                        }
                    }
                }
            }

            //校验没选口味的商品
            if (kouWeiErrorFoodNames.size() > 0) {
                StringBuilder sFoodNames = new StringBuilder();
                for (int j = 0; j < kouWeiErrorFoodNames.size(); j++) {
                    // The separator goes only before the second and later names, so ["A","B"]
                    // becomes "A、B".
                    sFoodNames.append(String.format("%s%s", sFoodNames.length() > 0 ? "、" : "",kouWeiErrorFoodNames.get(j)));
                }
                Tools.alertInfo(this, String.format("[%s]还没选择口味，请先选择口味！",sFoodNames));
                returnValue = false;
            }
        }
        return returnValue;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnOk) {
            // A rapid repeat tap is ignored, so validation and finishing do not run twice.
            if (Utils.isFastClick()) {
                return;
            }
            if(!checkInput()){
                return;
            }

            Intent intent = getIntent();
            // Returns the launching intent unchanged, because the edits already live in the shared
            // cart list.
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.btnCancel) {
            showIng = false;
            // Rolls back by replacing the matching cart entry with the parsed snapshot. If parsing
            // fails, the stack trace is printed and the edited entry stays. InputFoodActivity is
            // then told to redraw.
            if(PackFoodJSONString!=null && !PackFoodJSONString.equals("")){
                for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
                    if (PubVariable.cartFoodItemList.get(i).FD_ID.equals(PackFoodID)) {
                        try {
                            PubVariable.cartFoodItemList.set(i,JSON.parseObject(PackFoodJSONString, CartFoodItem.class));
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                        break;
                    }
                }

                //发送刷新已点界面消息
                InputFoodActivity.INSTANCE.mHandler.sendEmptyMessage(InputFoodActivity.NotifyDataSetChanged);
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle;
        if(resultCode == RESULT_OK){

            // With RESULT_OK, data is expected to carry a "foodCount" string that parses as an
            // integer.
            bundle=data.getExtras();//得到新Activity 关闭后返回的数据
            switch (requestCode){
                case RequestCode_PackDetailNumKeyBaord:
                    String packDetailCount = bundle.getString("foodCount");
                    // Uses the sub-item stored when the keyboard was opened, so the count applies
                    // to that item.
                    InputFoodActivity.INSTANCE.processAddPackChild(InputFoodActivity.INSTANCE.keyBoardPackDetailItem,true,Integer.parseInt(packDetailCount));
                    break;
            }
        }
    }
}
