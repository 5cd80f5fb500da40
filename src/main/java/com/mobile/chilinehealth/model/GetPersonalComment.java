package com.mobile.chilinehealth.model;

/** A comment on a user's personal page: the same fields as a club comment. */
public class GetPersonalComment extends ClubComment {
}
