package com.mobile.chilinehealth.model;

/** One person in the friends-of-like-interest lists: the same record as Friend. */
public class FunnyRankList extends Friend {

}
