/*
 * Lot forms report here whether the user changed a watched field.
 */
package com.belvilor.equipbid;

public interface LotValidationListener {
    Boolean isEditing();
}
