/*
 * Response holder for a list of BondedUserInfo entries, null until setBondedList stores the given
 * list reference.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.BondedUserInfo;

import java.util.ArrayList;

public class GetBondedUserReturn extends BaseReturn
{

    /**
     * It is typed as ArrayList rather than List, so the setter accepts only that class.
     */
    private ArrayList<BondedUserInfo> mBondedList;

    public ArrayList<BondedUserInfo> getBondedList()
    {
        return mBondedList;
    }

    public void setBondedList(ArrayList<BondedUserInfo> mBondedList)
    {
        this.mBondedList = mBondedList;
    }

}
