package com.calrovia.platform.network.synchronous;

import java.util.LinkedList;
import java.util.List;

/**
 * Queue of pending asynchronous requests with enqueue and dequeue methods.
 *
 */
public class BlockingQueue {
    /**
     * queue that is used to store pending asynchronous requests
     */
    private List queue;

    private int limit = 10;


    private BlockingQueue() {
    }
    private BlockingQueue(int limit) {
        this.queue = new LinkedList();
        this.limit = limit;
    }

    /**
     * The one shared queue. Only this constructor creates the backing list.
     */
    private static final BlockingQueue singleton = new BlockingQueue(1000);

    public static BlockingQueue getInstance() {
        return singleton;
    }

    /**
     * store the request in queue
     *
     * @param entry request should be stored 
     */
    public synchronized void enqueue(AsynParameter entry ) {
        this.queue.add(entry);
    }

    /**
     * Index 0 puts the entry at the head so it is dequeued next. The index must be from 0 to
     * size().
     */
    public synchronized void enqueue(AsynParameter entry,int index) {
        this.queue.add(index,entry);
    }
    /**
     * get a request to submit
     *
     * @return the asynParameter
     */
    public synchronized AsynParameter dequeue() {
        // Takes from the head and does not wait. An empty queue throws IndexOutOfBoundsException.
        return (AsynParameter) this.queue.remove(0);
    }

    public synchronized int size() {
        return this.queue.size();
    }
}
