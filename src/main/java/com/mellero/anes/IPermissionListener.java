/*
 * Declares the single callback through which permission outcomes are delivered.
 */
package com.mellero.anes;

/**
 * Receives the results of a permission request, one result per permission name.
 */
public interface IPermissionListener {
    void onPermissionResults(String[] permissions, int[] results);
}
