/*
 * Single-method callback that receives a Promotion through onPromotionDisplayed.
 */
package com.norvivia.spinner.free.views;

import com.norvivia.spinner.free.models.Promotion;

public interface PromotionDisplayListener {
    void onPromotionDisplayed(Promotion promotion);
}
