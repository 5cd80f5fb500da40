// Stand-in for the Facebook SDK's GraphPlace (not served by any registry): a place a post is tagged with.
package com.facebook.model;

public interface GraphPlace {
}
