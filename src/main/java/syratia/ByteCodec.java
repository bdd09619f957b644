/*
 * Package-private contract: a key goes in through setKey, then transform turns each byte array
 * into a new one.
 */
package syratia;

interface ByteCodec {

    int getBlockSize();

    void setKey(byte[] key);

    byte[] transform(byte[] content);

}
