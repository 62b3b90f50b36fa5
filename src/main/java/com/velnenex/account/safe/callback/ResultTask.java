/*
 * Adapts a result handler to Runnable: setResult stores a string and run hands it to onResult, so
 * setResult must come first or onResult receives null.
 */
package com.velnenex.account.safe.callback;

public abstract class ResultTask implements Runnable {

    private String result;

    public void setResult(String result){
        this.result = result;
    }

    @Override
    public void run() {
        onResult(result);
    }

    /**
     * 处理结果
     */
    public abstract void onResult(String result);
}
