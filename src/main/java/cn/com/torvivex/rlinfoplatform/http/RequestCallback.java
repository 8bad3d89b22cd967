/*
 * Single-method callback interface that hands a String result to its caller.
 */
package cn.com.torvivex.rlinfoplatform.http;

public interface RequestCallback{
    void onResponse(String data);
}
