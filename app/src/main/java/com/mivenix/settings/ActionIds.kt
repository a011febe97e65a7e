/*
 * Holds the Long ids that the parent-lock guided steps give their actions and then compare in
 * their click handlers. Each value is a distinct multiple of 256, and each getter returns its
 * field unchanged.
 */
package com.mivenix.settings

// Action id
object ActionIds {
    /**
     * Every id must stay distinct, because the steps dispatch with a when on action.id and the
     * first matching branch wins, so two equal ids would send one action down the other's path.
     */
    private val actionCancel : Long = 512
    private val actionCloseLock : Long = 768
    private val actionSubmit : Long = 1280
    private val actionModifyPassword : Long = 1024
    private val actionOk : Long = 256
    private val actionPasswordInput : Long = 1536
    private val actionBack : Long = 1792
    private val actionRetry : Long = 2048
    private val actionNeverAsk : Long = 2304

    fun getActionCancel(): Long { return actionCancel }
    fun getActionCloseLock(): Long { return actionCloseLock }
    fun getActionSubmit(): Long { return actionSubmit }
    fun getActionModifyPassword(): Long { return actionModifyPassword }
    fun getActionNeverAsk(): Long {return actionNeverAsk}
    fun getActionOk(): Long { return actionOk }
    fun getActionRetry(): Long { return actionRetry }
    fun getActionBack(): Long { return actionBack }
    fun getActionPasswordInput(): Long { return actionPasswordInput }

}
