/*
 * Pools direct ByteBuffers in native byte order and reuses them instead of allocating new ones.
 * getBuffer hands out the first free buffer that is large enough, with its limit set to the
 * requested size, or else allocates a new one, and in both cases records it as used; releaseBuffer
 * moves it back to the free list. Items are matched by an integer ID taken from a static counter,
 * which the constructor resets to zero.
 */
package com.mimevia.game_one.base;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class ResourceAllocator 
{
    public static final ResourceAllocator spInstance = new ResourceAllocator();
    private ArrayList<BufferItem> m_FreeBuffers = new ArrayList<BufferItem>();
    private ArrayList<BufferItem> m_UsedBuffers = new ArrayList<BufferItem>();
    static int siCounter = 0;

    public class BufferItem
    {
        ByteBuffer buffer;
        int iID = siCounter++;
        @Override
        public boolean equals(Object _other)
        {
            BufferItem other = (BufferItem)_other;
            return other.iID == iID;
        }
        public final FloatBuffer cast() 
    	{
    		return buffer.asFloatBuffer();
    	}

    }

    public ResourceAllocator()
    {
        siCounter = 0;
    }
    
    public void cleanup()
    {
        m_FreeBuffers.clear();
        m_UsedBuffers.clear();
    }

    public BufferItem getBuffer(int _iCapacity)
    {
        BufferItem retVal = null;
        for(BufferItem item : m_FreeBuffers)
        {
            // First fit: a free 1024-byte buffer serves a 100-byte request with its limit set to
            // 100. The removal inside the loop is followed by break, so iteration stops before the
            // list is read again.
            if (item.buffer.capacity() >= _iCapacity)
            {
                m_FreeBuffers.remove(item);
                retVal = item;
                retVal.buffer.limit(_iCapacity);
                break;
            }
        }
        if (retVal == null)
        {
            retVal = new BufferItem();
            retVal.buffer = ByteBuffer.allocateDirect(_iCapacity);
            retVal.buffer.order(ByteOrder.nativeOrder());
        }
        m_UsedBuffers.add(retVal);
        return retVal;
    }

    public void releaseBuffer(BufferItem _item)
    {
        if (_item != null)
        {
            m_UsedBuffers.remove(_item);
            m_FreeBuffers.add(_item);
        }
    }
}
