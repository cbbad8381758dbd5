/*
 * Plain data holder handed to CommonCallback.callback, carrying a third-party order identifier and
 * an exception message through bean accessors with no validation.
 */
package com.quadania.sdk.payment.common;

public class PayCallbackInfo
{
    private String order3rd;
    private String exceptionMsg;

    

    public String getOrder3rd()
    {
        return order3rd;
    }

    public void setOrder3rd(String order3rd)
    {
        this.order3rd = order3rd;
    }

    public String getExceptionMsg()
    {
        return exceptionMsg;
    }

    public void setExceptionMsg(String exceptionMsg)
    {
        this.exceptionMsg = exceptionMsg;
    }

}
