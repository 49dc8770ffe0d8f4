package com.zenritec.sdk.lib.account.model;

/**
 * Work that waits for the next login (account.todo.TodoManager): its action, a tag naming it, and
 * whether it keeps waiting when the account logs out (persistent) or is dropped then.
 */
public class TodoItem {
    private boolean persistent;
    private Runnable action;
    private String tag;

    public boolean isPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public Runnable getAction() {
        return action;
    }

    public void setAction(Runnable action) {
        this.action = action;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
