/*
 * Serializable holder for a message's head and body bytes; setters store the given arrays and
 * getters return them as is, without copying.
 */
package app.protocol.packet;

import java.io.Serializable;

/** 数据包 */
public final class Packet implements Serializable {
  /** 消息体字节 */
  private byte[] mBodyBytes;

  /** 消息头字节 */
  private byte[] mHeadBytes;

  public byte[] getBodyBytes() {
    return mBodyBytes;
  }

  public void setBodyBytes(byte[] mBodyBytes) {
    this.mBodyBytes = mBodyBytes;
  }

  public byte[] getHeadBytes() {
    return mHeadBytes;
  }

  public void setHeadBytes(byte[] mHeadBytes) {
    this.mHeadBytes = mHeadBytes;
  }
}
