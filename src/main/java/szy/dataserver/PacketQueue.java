/*
 * Bounded FIFO of DataPacket objects: the receive path appends at the tail and a reader takes
 * packets from the head, and the synchronized methods lock on the queue object.
 */
package szy.dataserver;

import java.util.LinkedList;

public class PacketQueue {
    private LinkedList<DataPacket> packets;
    
    public static final String TAG="PacketQueue";

    /**
     * True at first and after an overflow; while it is set, packets without key flag 1 are
     * refused.
     */
    private boolean waitingKeyFrame = true;
    
    public PacketQueue(){
        packets = new LinkedList<DataPacket>();
    }

    /**
     * Leaves waitingKeyFrame as it is.
     */
    public synchronized void Clear(){
        packets.clear();
    }
    
    /**
     * Returns null when empty.
     */
    public synchronized DataPacket GetDataPacket(){
        DataPacket pack=null;
        if(packets.size()>0){
            pack=packets.get(0);
            packets.remove(0);
        }
        return pack;
    }

    /**
     * At 150 packets the next insert empties the whole queue instead of dropping only the oldest.
     */
    public int GetMaxSize() {
        return 150;
    }
    public int GetSize(){
        return packets.size();
    }    

    public synchronized boolean InsertDataPacket(DataPacket data){
        boolean ret=false;
        if(GetMaxSize()<=packets.size()){//超出队列最大值
            packets.clear();
            waitingKeyFrame = true;
        }
        
        // A refused packet is not stored and the call returns false.
        if (waitingKeyFrame && data.getnKeyFrameFlag() != 1) {
        } else {
        
            ret=packets.add(data);
            if(ret) {
                waitingKeyFrame = false;
            }
        }
        return ret;
    }
    
    public LinkedList<DataPacket> getQueue(){
        return packets;
    }
    /**
     * Timestamps of all queued packets, each followed by a space, e.g. 100 and 140 give "100 140
     * "; an empty queue gives "no data".
     */
    public synchronized String getQueueInfo(){
        String info="no data";
        for(int i=0;i<packets.size();i++){
            if(i==0){
                info=packets.get(i).getTimeStamp()+" ";    
            }
            else{
                info+=packets.get(i).getTimeStamp()+" ";
            }

        }
        return info;
        
    }
}
