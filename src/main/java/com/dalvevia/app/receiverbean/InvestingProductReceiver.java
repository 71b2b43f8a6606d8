/*
 * Holds six independent boolean flags, each read through an isHadInvesting getter and written
 * through the matching setter. Nothing links the flags, so any combination can be true at once. A
 * flag that is never set reads as false.
 */
package com.dalvevia.app.receiverbean;

import com.lorbevel.lib.http.HTTPReceiver;

public class InvestingProductReceiver implements HTTPReceiver {

    /**
     * These are primitive booleans, so callers cannot tell an absent value from an explicit false.
     */
    private boolean hadInvestingBigFish;
    private boolean hadInvestingCheckingAcct;
    /**
     * The StandardRaiBowFish and RaiBowFish flags are separate fields, and setting one leaves the
     * other unchanged.
     */
    private boolean hadInvestingStandardRaiBowFish;
    private boolean hadInvestingDiy;
    private boolean hadInvestingSmallFish;
    private boolean hadInvestingRaiBowFish;

    public boolean isHadInvestingBigFish() {
        return hadInvestingBigFish;
    }

    public void setHadInvestingBigFish(boolean hadInvestingBigFish) {
        this.hadInvestingBigFish = hadInvestingBigFish;
    }

    public boolean isHadInvestingCheckingAcct() {
        return hadInvestingCheckingAcct;
    }

    public void setHadInvestingCheckingAcct(boolean hadInvestingCheckingAcct) {
        this.hadInvestingCheckingAcct = hadInvestingCheckingAcct;
    }

    public boolean isHadInvestingStandardRaiBowFish() {
        return hadInvestingStandardRaiBowFish;
    }

    public void setHadInvestingStandardRaiBowFish(boolean hadInvestingStandardRaiBowFish) {
        this.hadInvestingStandardRaiBowFish = hadInvestingStandardRaiBowFish;
    }

    public boolean isHadInvestingDiy() {
        return hadInvestingDiy;
    }

    public void setHadInvestingDiy(boolean hadInvestingDiy) {
        this.hadInvestingDiy = hadInvestingDiy;
    }

    public boolean isHadInvestingSmallFish() {
        return hadInvestingSmallFish;
    }

    public void setHadInvestingSmallFish(boolean hadInvestingSmallFish) {
        this.hadInvestingSmallFish = hadInvestingSmallFish;
    }

    public boolean isHadInvestingRaiBowFish() {
        return hadInvestingRaiBowFish;
    }

    public void setHadInvestingRaiBowFish(boolean hadInvestingRaiBowFish) {
        this.hadInvestingRaiBowFish = hadInvestingRaiBowFish;
    }
}
