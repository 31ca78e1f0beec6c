/*
 * Keeps a registry of tasks by integer id, hands out ids from a counter, and tracks how many
 * transfers each task still has pending. createTask groups a list of transfers under a new id,
 * releaseTask counts them down and drops the task at zero, and hasPendingDependency reports
 * whether any task a given task depends on is still pending. Every method declared here is
 * synchronized on the model, so the map, the counter and each task's pending count and dependency
 * list change under one lock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.DefaultTableModel;

public class TaskTableModel extends DefaultTableModel {

    //-- task Id -> task item
    Hashtable tasksById = new Hashtable();

    /**
     * The next id to hand out. addTask and createTask keep it above every id they have stored.
     */
    private int nextId = 0;

    //-- original task Id -> current Task Id
    //-- this collection remaps the original ids to the current ids
    Hashtable remappedIds = new Hashtable();

    /**
     * A task whose id is already in use gets a fresh id, and the old-to-new pair is recorded in
     * remappedIds. Otherwise nextId is moved past the task's id. Example: with nextId 0, adding id
     * 5 sets nextId to 6, and adding another id 5 gives that task id 6, maps 5 to 6 and sets
     * nextId to 7. A task with a null id is reported and not stored.
     */
    public final synchronized void addTask(TaskItem ti) {
        if (ti.getTransferId() != null) {
            if (tasksById.containsKey(ti.getTransferId())) {
                Integer id = new Integer(nextId++);
                remappedIds.put(ti.getTransferId(), id);
                ti.setTransferId(id);
            }
            else if (ti.getTransferId().intValue() >= nextId) {
                nextId = ti.getTransferId().intValue() + 1;
            }
            tasksById.put(ti.getTransferId(), ti);
        }
        else {
            System.out.println("Error task item");
        }
    }

    /**
     * Returns null when items is null. An empty list still creates and stores a task, with a
     * pending count of 0.
     */
    public final synchronized TaskItem createTask(List items,
        Integer depId) {
        TaskItem ti = null;
        if (items != null) {
            ti = new TaskItem();
            ti.pending = items.size();
            ti.setTransferId(new Integer(nextId++));

            List outputs = new ArrayList();
            for (int i = 0; i < items.size(); i++) {
                TransferItem item = (TransferItem)items.get(i);
                // Each transfer carries the task's id so that releaseTask can find the task when
                // that transfer finishes.
                item.setTransferId(ti.getTransferId());
                if (item.getTargetSite() != null) {
                    outputs.add(item.getTargetSite());
                }
            }
            // outputs stays null when no transfer has a target site.
            if (outputs.size() > 0) {
                ti.outputs = new FileEntry[outputs.size()];
                outputs.toArray(ti.outputs);
            }
            if (depId != null) {
                ti.dependencies.add(depId);
            }
            tasksById.put(ti.getTransferId(), ti);
        }
        return ti;
    }

    //-- release a task item
    public final synchronized void releaseTask(TransferItem item) {
        TaskItem ti;
        if (item != null && item.getTransferId() != null) {
            ti = (TaskItem)tasksById.get(item.getTransferId());
            if (ti != null) {
                ti.pending--;

                if (ti.pending <= 0) {
                    tasksById.remove(item.getTransferId());
                }
            }
            else {
                throw new RuntimeException("Error! Task not found!");
            }
        }
    }

    //-- add a dependency
    public final synchronized void addDependency(Integer taskId, Integer depId) {
        TaskItem ti = null;
        if (depId != null) {
            ti = (TaskItem)tasksById.get(taskId);
            if (ti != null) {
                if (!ti.dependencies.contains(depId)) {
                    ti.dependencies.add(depId);
                }
            }
            else {
                throw new RuntimeException("Error! Task not found!");
            }
        }
    }

    //-- check if there are any pending task in the chain
    public final synchronized boolean hasPendingDependency(Integer taskId) {
        boolean result = false;

        TaskItem ti = (TaskItem)tasksById.get(taskId);
        if (ti != null) {
            //-- we have the task
            //-- first validate all the dependencies
            for (int j = 0; j < ti.dependencies.size(); j++) {
                Integer depId = (Integer)ti.dependencies.get(j);
                TaskItem dep = (TaskItem)tasksById.get(depId);
                if (dep != null) {
                    if (dep.pending > 0) {
                        //-- exit at this level
                        result = true;
                        break;
                    }
                    else if (dep.pending <= 0) {
                        //-- the dependency is finished
                        //-- remove the dependency
                        tasksById.remove(dep.getTransferId());
                        // Decrementing j makes the loop revisit the same index, which now holds
                        // the next dependency.
                        ti.dependencies.remove(j--);
                    }
                }
                else {
                    //-- ignore the dependency
                    //-- the dependency is finished
                    ti.dependencies.remove(j--);
                }
            } // for

        } // ti != null
        else {
            //-- the task was not found
            //-- raise an exception
            throw new RuntimeException("Error! Task not found!");
        }
        return result;
    }

    /**
     * One line per task in the form "id(dep, dep): pending", for example "4(1, 2): 3", in the
     * Hashtable's unspecified order.
     */
    @Override
    public final synchronized String toString() {
        StringBuffer buffer = new StringBuffer();
        String nline = System.getProperty("line.separator");

        Iterator it = tasksById.values().iterator();
        while (it.hasNext()) {
            TaskItem ti = (TaskItem)it.next();
            buffer.append(ti.getTransferId());
            buffer.append("(");
            for (int i = 0; i < ti.dependencies.size(); i++) {
                buffer.append(ti.dependencies.get(i));
                if (i < ti.dependencies.size() - 1) {
                    buffer.append(", ");
                }
            }
            buffer.append(")");
            buffer.append(": ");
            buffer.append(ti.pending);
            if (it.hasNext()) {
                buffer.append(nline);
            }
        }
        return buffer.toString();
    }
}
