/*
 * Result of a role check: user details on success, or a cause string on failure.
 */
package com.welranor.nsacore.listener;

import com.welranor.nsacore.model.DsaUserData;

public interface CheckRoleListener {
    void onCheckRoleSuccess(DsaUserData.UserDetails userDetails);
    void onCheckRoleFailed(String cause);
}
