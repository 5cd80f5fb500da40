/*
 * Response wrapper whose result holds a nested item, extending BaseReturn, with an ifBind string.
 */
package com.mobile.chilinehealth.http.model;

public class GetWeChatStatusReturn {
    private GetWeChatStatusItem result;

    public GetWeChatStatusItem getResult() {
        return result;
    }


    public void setResult(GetWeChatStatusItem result){
        this.result=result;
    }
    /**
     * ifBind is kept as an unparsed string and is null until assigned.
     */
    public static class GetWeChatStatusItem extends BaseReturn {
        private String ifBind;
        public String getIfBind() {
            return ifBind;
        }

        public void setIfBind(String ifBind){
            this.ifBind=ifBind;
        }

    }
}
