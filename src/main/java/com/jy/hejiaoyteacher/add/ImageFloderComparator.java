package com.jy.hejiaoyteacher.add;

import com.jy.hejiaoyteacher.common.pojo.ImageFloder;

import java.util.Comparator;

public class ImageFloderComparator implements Comparator<ImageFloder>
{

    /**
     * Returns 0 only when both paths are equal. Other pairs are ordered by path.
     */
    @Override
    public int compare(ImageFloder lhs, ImageFloder rhs)
    {
        if (lhs.getPath().equals(rhs.getPath()))
        {
            return 0;
        }
        return lhs.getPath().compareTo(rhs.getPath());
    }

}
