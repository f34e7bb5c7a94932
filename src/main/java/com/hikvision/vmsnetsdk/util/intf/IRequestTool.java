package com.hikvision.vmsnetsdk.util.intf;

/**
 * Request methods return only the response text, so error details are read afterwards through the
 * last-error getters.
 */
public interface IRequestTool
{
    int getLastErrorCode();

    /**
     * Description paired with the code from getLastErrorCode.
     */
    String getLastErrorDesc();

    /**
     * 设置超時
     */
    void setTimeout(int time);

    /**
     * 发送post请求
     *
     * @param requestUrl 请求url
     * @param param      请求参数
     * @return String 响应内容
     */
    String httpPostRequest(String requestUrl, String param);

    /**
     * Https Post请求
     *
     * @param requestUrl  请求url（https）
     * @param requestBody 请求参数
     * @return String 响应内容
     */
    String httpsPostRequest(String requestUrl, String requestBody);

    /**
     * Https Get请求
     *
     * @param requestUrl 请求url（https）
     * @return String 响应内容
     */
    String httpsGetRequest(String requestUrl);
}
