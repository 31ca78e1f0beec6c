package unnamed;

public final class TaskState {
    boolean active;
    long lastSeen;
    int slot;
    int priority;

    public TaskState() {
        active = false;
        lastSeen = -1;
        slot = -1;
        priority = 1;
    }
}
