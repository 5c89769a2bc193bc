/*
 * A flavour picker for either a cart item or a set-meal sub-item. The caller sets the static
 * cartFoodItem or cartPackDetail before launching, and initView reads cartFoodItem first, so one
 * of the two must be non-null. The grid lists the options configured for the item's flavour group
 * id, marking those already in its ";"-separated CPYQ_Name, then adds any existing names not among
 * the options. Confirm joins the selections, enforces the three-flavour limit and the required
 * flag, writes the result into the item, and asks InputFoodActivity to redraw.
 */
package app.pelvivex.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import app.pelvivex.adapter.PrintRequireAdapter;
import app.pelvivex.food.InputFoodActivity;
import app.pelvivex.food.R;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.CartPackDetail;
import app.pelvivex.http.entity.CartPackItem;
import app.pelvivex.http.entity.PrintRequire;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class SelectPrintRequireActivity extends BaseDialog implements View.OnClickListener {
    public static boolean showIng = false;
    //调用InputFoodActivity中方法所需
    public static SelectPrintRequireActivity INSTANCE;
    /**
     * The edit target; when non-null it takes precedence over cartPackDetail in both initView and
     * onClick.
     */
    public static CartFoodItem cartFoodItem;
    public static CartPackDetail cartPackDetail;

    private GridView gridViewPrintRequire;
    private PrintRequireAdapter printRequireAdapter;
    private List<PrintRequire> printRequireList = new ArrayList<PrintRequire>();

    /**
     * Copied from the target in initView; CPYQ_ID selects the option list and the single-select
     * and required flags.
     */
    private String CPYQ_ID = "";
    private String CPYQ_Name = "";
    private String FD_Name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pelvivex_pop_printrequire);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        INSTANCE = this;
        initView();
    }

    @Override
    protected void onResume() {
        showIng = true;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        showIng = false;
    }

    /**
     * CPYQ_Name must be non-null, because it is compared and split without a null check.
     */
    private void initView(){

        //初始化口味相关信息
        CPYQ_ID = cartFoodItem!=null?cartFoodItem.CPYQ_ID:cartPackDetail.CPYQ_ID;
        CPYQ_Name = cartFoodItem!=null?cartFoodItem.CPYQ_Name:cartPackDetail.CPYQ_Name;
        FD_Name = cartFoodItem!=null?cartFoodItem.FD_Name:cartPackDetail.FD_Name;

        TextView txtTitle=findViewById(R.id.txtTitle);
        if(FD_Name!=null && !FD_Name.equals("")){
            txtTitle.setText(String.format("选择口味(%s)",FD_Name));
        }
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnSelfPrintRequireOk).setOnClickListener(this);

        printRequireList.clear();

        // Each option is copied into a new PrintRequire carrying only the name and selection, so
        // toggling never changes the entries in printRequireMap.
        List<PrintRequire> mList = PubVariable.printRequireMap.get(CPYQ_ID);
        if(mList!=null) {
            for (int i = 0; i < mList.size(); i++) {
                PrintRequire printRequire = new PrintRequire();
                printRequire.CPYQ_Name = mList.get(i).CPYQ_Name;
                printRequire.selected = hasPrintName(CPYQ_Name,mList.get(i).CPYQ_Name); //判断口味名是否在已点口味名中
                printRequireList.add(printRequire);
            }
        }

        //已存在的口味中，不在列表中的也显示出来
        if(!CPYQ_Name.equals("")) {
            // Keeps flavours the item already has even if they are no longer configured. For
            // example, "A;X" with options A and B shows A (selected), B, then X (selected).
            String[] kouWeiList = CPYQ_Name.split(";");
            for (int i = 0; i < kouWeiList.length; i++) {
                if (!hasPrintName(printRequireList, kouWeiList[i])) {
                    PrintRequire printRequire = new PrintRequire();
                    printRequire.CPYQ_Name = kouWeiList[i];
                    printRequire.selected = true; //已选
                    printRequireList.add(printRequire);
                }
            }
        }

        printRequireAdapter = new PrintRequireAdapter(this,printRequireList);

        gridViewPrintRequire = findViewById(R.id.gridViewPrintRequire);
        gridViewPrintRequire.setAdapter(printRequireAdapter);
        gridViewPrintRequire.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In a single-select group every entry is cleared first, and the tapped one is
                // then set to the opposite of its old state. Tapping the selected entry therefore
                // leaves nothing selected.
                boolean oldSelected = printRequireList.get(position).selected;
                //true--->false
                //false--->true
                String CPYQ_DanXuanFlag = PubVariable.kouWeiDanXuanMap.get(CPYQ_ID);
                if(CPYQ_DanXuanFlag!=null && CPYQ_DanXuanFlag.equals("1")){
                    for (int i=0;i<printRequireList.size();i++)
                        printRequireList.get(i).selected = false;  //单选时，先全部置于不选中

                }
                printRequireList.get(position).selected = !oldSelected;
                printRequireAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnCancel) {
            finish();
        } else if (id == R.id.btnSelfPrintRequireOk) {
            // Selected names are joined with ";" in grid order, which is the same format
            // hasPrintName splits.
            String newKouWei = "";
            for(int i=0;i<printRequireList.size();i++){
                if(printRequireList.get(i).selected){
                    if(newKouWei.equals(""))
                        newKouWei = printRequireList.get(i).CPYQ_Name;
                    else
                        newKouWei = newKouWei + ";" + printRequireList.get(i).CPYQ_Name;
                }
            }
            // An empty string splits into one element, so selecting nothing passes this limit;
            // four selections fail it.
            if(newKouWei.split(";").length>3){
                Tools.alertInfo(this, "最多只能选择3种口味！");
                return;
            }
            //口味未选择但为必选时
            String CPYQ_BiXuanFlag = PubVariable.kouWeiBiXuanMap.get(CPYQ_ID);
            if(CPYQ_BiXuanFlag!=null && CPYQ_BiXuanFlag.equals("1") && newKouWei.equals("")){
                Tools.alertError(this, "请选择口味！");
                return;
            }

            if(cartFoodItem!=null){
                cartFoodItem.CPYQ_Name = newKouWei;
                // For a buy-and-get-free item, the new flavour is also copied to chosen pack
                // sub-items of the same food, keeping them in step with the parent.
                if(cartFoodItem.BuyFree.equals("1")) {
                    for (int i = 0; i < SelectPrintRequireActivity.cartFoodItem.pack.size(); i++) {
                        CartPackItem cartPackItem = SelectPrintRequireActivity.cartFoodItem.pack.get(i);
                        for (int j = 0; j < cartPackItem.child.size(); j++) {
                            CartPackDetail cpd = cartPackItem.child.get(j);
                            if (cpd.FD_ID.equals(SelectPrintRequireActivity.cartFoodItem.FD_ID) && cpd.F_Quantity > 0) {
                                cpd.CPYQ_Name = newKouWei;
                            }
                        }
                    }
                }
            }
            else if(cartPackDetail!=null){
                cartPackDetail.CPYQ_Name = newKouWei;
            }

            //发送刷新已点界面消息
            InputFoodActivity.INSTANCE.mHandler.sendEmptyMessage(InputFoodActivity.NotifyDataSetChanged);

            finish();
        }
    }

    /**
     * Exact match against each ";"-separated segment. For example, "A;B" with "B" gives true, and
     * an empty value on either side gives false.
     */
    private boolean hasPrintName(String CPYQ_Name,String printName){

        if((CPYQ_Name.equals("") || printName.equals("")))
            return false;
        String[] printNames = CPYQ_Name.split(";");
        for(int i=0;i<printNames.length;i++)
            if(printNames[i].equals(printName)) return true;
        return false;

    }

    /**
     * Linear search of the grid list by exact name, used to avoid adding a flavour twice.
     */
    private boolean hasPrintName(List<PrintRequire> printRequireList,String printName) {
        boolean hasExists = false;
        for (int i = 0; i < printRequireList.size(); i++) {
            if (printRequireList.get(i).CPYQ_Name.equals(printName)) {
                hasExists = true;
                break;
            }
        }
        return hasExists;
    }
}
