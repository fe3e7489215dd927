/*
 * Identifies a sprite by a byte type and a long id and serves as the key of Scene's sprite map.
 * The hash is computed in the constructor and again in set, so equals and hashCode agree; a key
 * must not be changed with set while it is stored in a HashMap.
 */
package com.cyvolia.input.touch;

/**
 * ================================================================
 * 精灵标识键 — 由 type + id 组成的精灵身份
 *
 * 内部实现：
 *   type 区分精灵大类（byte 型）
 *   仅 type=0 且 id=0 时被视为空 key（isEmpty）
 *   equals/hashCode 基于 type 和 id 双字段
 */
public class SpriteKey {
    /**
     * Shared empty key; type 0 with id 0 is the only pair isEmpty accepts.
     */
    public static final SpriteKey EMPTY = new SpriteKey((byte) 0, 0L);

    private byte type;
    private long id;
    private int hash;

    public SpriteKey(byte type, long id) {
        this.type = type;
        this.id = id;
        // Example: type 1 and id 5 give (1 + 623) * 89 + 5 = 55541; the id's high and low 32-bit
        // halves are XORed first.
        this.hash = ((this.type + 623) * 89) + (int) (this.id ^ (this.id >>> 32));
    }

    public void set(byte type, long id) {
        this.type = type;
        this.id = id;
        this.hash = ((this.type + 623) * 89) + (int) (this.id ^ (this.id >>> 32));
    }

    public boolean isEmpty() { return (type == 0) && (id == 0L); }

    public byte getType() { return type; }
    public long getId() { return id; }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        // An exact class match is required, so an instance of a subclass never equals a plain
        // SpriteKey.
        if (obj != null && getClass() == obj.getClass()) {
            SpriteKey other = (SpriteKey) obj;
            if (type == other.type && id == other.id) {
                result = true;
            }
        }
        return result;
    }
    @Override
    public int hashCode() { return hash; }

    @Override
    public String toString() { return "SpriteKey{" + "type=" + type + ", id=" + id + '}'; }
}
