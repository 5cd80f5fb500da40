/*
 * Declares CommentAdapter, a public class with no fields or methods.
 */
package com.mobile.chilinehealth.home;

public class CommentAdapter {}
