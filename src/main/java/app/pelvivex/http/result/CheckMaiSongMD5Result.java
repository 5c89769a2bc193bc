/*
 * Check outcome: a message plus the cart index to resume from.
 */
package app.pelvivex.http.result;

public class CheckMaiSongMD5Result
{
    // 空字符串表示校验通过
    public String msg = "";

    // 下一次从购物车的这个位置继续检查
    public int index = 0;
}
