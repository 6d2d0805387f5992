// Stand-in for the platform's MD5 digest, computed with java.security.
package com.dralelor.beehive.foundation.crypt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5
{
    private MessageDigest digest;

    public void init()
    {
        try
        {
            digest = MessageDigest.getInstance("MD5");
        }
        catch(NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public void update(byte[] buf, int off, int len)
    {
        digest.update(buf, off, len);
    }

    public byte[] digest()
    {
        return digest.digest();
    }
}
