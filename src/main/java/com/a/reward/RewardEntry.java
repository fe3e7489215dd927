/*
 * Holds one spent item's type code and count, as read from a reward packet.
 */
package com.a.reward;

class RewardEntry
{
    byte itemType;
    long itemCount;
    
    RewardEntry() {
    }
}
