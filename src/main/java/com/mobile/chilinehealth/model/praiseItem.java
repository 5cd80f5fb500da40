package com.mobile.chilinehealth.model;

/** One person who praised: the same record as PraiseList. */
public class praiseItem extends PraiseList {

}
