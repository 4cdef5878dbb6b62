package com.sellerel.interfaces;

import java.math.BigDecimal;

/**
 * Reports a changed quantity as a BigDecimal, which avoids the rounding that double would bring to
 * amounts.
 */
public interface NumberListener {

    //Returns the Interface data
    void onSucceedNumber(BigDecimal number, int adapterPosition, int position);
}
