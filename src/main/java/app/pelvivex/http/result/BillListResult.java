/*
 * Carries one bill as a response object: public string fields for totals, state and the staff
 * involved, plus lists of Bill lines grouped by kind and a list of BillVip entries. Every field
 * starts non-null, so a reader of a response that left a field out still sees a value rather than
 * null.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.Bill;
import app.pelvivex.http.entity.BillVip;

import java.util.ArrayList;
import java.util.List;

public class BillListResult
{
    public String err = "";
    public String msg = "";

    public String RoomName = "";
    public String MT_No = "";
    /**
     * Starts as "1", while WillPayMoney, ServiceMoney, DiXiaoNei, DiXiaoWai and AdjustmentAmount
     * start as "0", so they parse as numbers even when unset; amounts that start empty would fail
     * Integer or Double parsing.
     */
    public String DisRate = "1";
    public String DiscountClerk = "";
    public String DisMoney = "";
    public String DiXiaoNei = "0";
    public String DiXiaoWai = "0";
    public String LowLimitMoney = "";
    public String ChaoDiXiao = "";
    public String ClerkFreeJinE = "";
    public String DingFangRen = "";
    public String PayedMoney = "";
    public String MT_State = "";
    public String WillPayMoney = "0";

    //调回款项金额
    public String AdjustmentAmount = "0";

    public String CheckInDate = "";

    //转放放房间名
    public String TransToRoomName = "";

    //账单跟新时间
    public String MT_Date = "";

    public String FanFangRen = "";
    public String CheckOutDateTime = "";
    public String MT_HuaDan_HeJi = "";
    public String MT_HuaDan_YiJie = "";
    public String ServiceMoney = "0";
    public String PayedFlower = "";
    public String NeedPay = "";
    public String QR = "";
    public String VIPCardNo = "";

    public String MT_ShiShouJianKouE = "";
    public String Balance = "";
    public String DaiFangRen = "";
    public String GuaZhangRen = "";

    public String CY_Mode = "";
    public String CY_JinE = "";

    /**
     * Each list starts empty, so iterating a section the response left out yields nothing instead
     * of a NullPointerException.
     */
    public List<BillVip> Vip = new ArrayList<BillVip>();
    public List<Bill> child = new ArrayList<Bill>();
    public List<Bill> In = new ArrayList<Bill>();
    public List<Bill> Out = new ArrayList<Bill>();
    public List<Bill> ChangYin = new ArrayList<Bill>();
    public List<Bill> Free = new ArrayList<Bill>();
    public List<Bill> Recharge = new ArrayList<Bill>();
    public List<Bill> Return = new ArrayList<Bill>();
    public List<Bill> Pay = new ArrayList<Bill>();

    // 花
    public List<Bill> Flower = new ArrayList<Bill>();
    // 付花
    public List<Bill> PayFlower = new ArrayList<Bill>();
}
