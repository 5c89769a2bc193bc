/*
 * Describes one menu food item and lets it pass between Android components as a Parcelable.
 * writeToParcel writes every field in a fixed order, and the Parcel constructor reads them back in
 * that same order, using the same read and write type for each field. CREATOR calls that
 * constructor to rebuild instances and allocates typed arrays.
 */
package app.pelvivex.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * 食品对象。
 */
public class Food implements Parcelable {

    public String CPYQ_ID;

    public String FD_DanWei;

    public String FD_ID;

    public String FD_MaiCount;

    public String FD_MaiSongGuoDiXiao;

    public String FD_MaiSongKeLeiJia;

    public String FD_Name;

    public String FD_PicUID = "";

    public float FD_Price = 0f;

    public String FD_SongCount;

    public float FD_VipPrice = 0f;

    public String FT_CunJiuFlag;

    public String FT_CunJiuTianShu_KaiPing;

    public String FT_Flag = "";

    public String FT_ID;

    public int IsHot = 0;

    public String RowVer;
    public String SoldOut = "";
    public String BuyFree = "";//买赠档位

    public int FD_ZuiShaoXianDianShu = 0; // 最少点单数量
    public int FD_KeGaiDanJia = 0; // 是否可改单价

    public Food() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: strings by readString, the two
     * prices as floats, and IsHot plus the minimum-count and editable-price values as ints. Adding
     * a field means adding it at the same position in both methods, or every later field is read
     * from the wrong slot.
     */
    protected Food(Parcel in) {
        CPYQ_ID = in.readString();
        FD_DanWei = in.readString();
        FD_ID = in.readString();
        FD_MaiCount = in.readString();
        FD_MaiSongGuoDiXiao = in.readString();
        FD_MaiSongKeLeiJia = in.readString();
        FD_Name = in.readString();
        FD_PicUID = in.readString();
        FD_Price = in.readFloat();
        FD_SongCount = in.readString();
        FD_VipPrice = in.readFloat();
        FT_CunJiuFlag = in.readString();
        FT_CunJiuTianShu_KaiPing = in.readString();
        FT_Flag = in.readString();
        FT_ID = in.readString();
        IsHot = in.readInt();
        RowVer = in.readString();
        SoldOut = in.readString();
        BuyFree = in.readString();
        FD_ZuiShaoXianDianShu = in.readInt();
        FD_KeGaiDanJia = in.readInt();
    }

    /**
     * Writes all 21 fields; this order is the layout the Parcel constructor expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CPYQ_ID);
        dest.writeString(FD_DanWei);
        dest.writeString(FD_ID);
        dest.writeString(FD_MaiCount);
        dest.writeString(FD_MaiSongGuoDiXiao);
        dest.writeString(FD_MaiSongKeLeiJia);
        dest.writeString(FD_Name);
        dest.writeString(FD_PicUID);
        dest.writeFloat(FD_Price);
        dest.writeString(FD_SongCount);
        dest.writeFloat(FD_VipPrice);
        dest.writeString(FT_CunJiuFlag);
        dest.writeString(FT_CunJiuTianShu_KaiPing);
        dest.writeString(FT_Flag);
        dest.writeString(FT_ID);
        dest.writeInt(IsHot);
        dest.writeString(RowVer);
        dest.writeString(SoldOut);
        dest.writeString(BuyFree);
        dest.writeInt(FD_ZuiShaoXianDianShu);
        dest.writeInt(FD_KeGaiDanJia);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract; newArray only allocates an empty array of the given
     * size.
     */
    public static final Creator<Food> CREATOR = new Creator<Food>() {
        @Override
        public Food createFromParcel(Parcel in) {
            return new Food(in);
        }

        @Override
        public Food[] newArray(int size) {
            return new Food[size];
        }
    };
}
