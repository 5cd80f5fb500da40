/*
 * Uploads a country code for the stored account's uid on a background thread. The code is "cn"
 * when Utils.isChinese() is true and "tw" otherwise. The result is only logged, and every failure
 * is caught and printed, including a null status.
 */
package com.mobile.chilinehealth;

import android.content.Context;

import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.UploadCountryCodePost;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.util.Locale;

public class UploadCountryCodeThread extends Thread
{
    private Context context;

    public UploadCountryCodeThread(Context context)
    {
        this.context = context;
    }

    @Override
    public void run()
    {
        try
        {
            UserAccount userAccount = new UserAccount(context);
            // Called before userAccount.mUid is read for the post below.
            userAccount.getAccount();

            String cutryCodeString = Locale.getDefault().getCountry().toLowerCase();
            LogUtils.logDebug("****country="+cutryCodeString);

            // The device locale's country read above is only logged; the uploaded code comes from
            // this branch, "CN" or "TW" in lower case.
            if (Utils.isChinese())
            {
                cutryCodeString = Locale.CHINA.getCountry().toLowerCase();
            }
            else
            {
                cutryCodeString = Locale.TAIWAN.getCountry().toLowerCase();
            }
            UploadCountryCodePost mPost = new UploadCountryCodePost();
            // 设置UID，post数据,用于上传到服务器
            mPost.setUid(userAccount.mUid);
            mPost.setCountryCode(cutryCodeString);
            try
            {
                BaseReturn mReturn = PYHHttpServerUtils.getUploadCountryCode(mPost);
                // A return whose status is null throws here and is caught below as a failure.
                if (mReturn != null && mReturn.getStatus().equals("true"))
                {
                    LogUtils.logDebug("*****upload country success");
                    
                }
                else
                {
                    LogUtils.logDebug("*****upload country fail");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
