/*
 * Extends a String-to-String HashMap with typed getters that parse the stored text into int,
 * float, double, long or boolean. Getters without a default go through the one-argument getValue,
 * which throws NullPointerException when the key is absent, and let parse errors propagate.
 * Getters with a default go through the two-argument getValue, which uses the default's string
 * form for a missing key, and they return the default whenever parsing fails.
 */
package se.ralnora.shadowtree.lanes.model.utils;

import java.util.HashMap;

public class DefaultMap extends HashMap<String, String> {

    private static final long serialVersionUID = 1663307822112879914L;

    public String getString(Object key, String _default) {
        return getValue(key, _default);
    }

    public int getInt(Object key) {
        return Integer.parseInt(getValue(key));
    }

    /**
     * Example: "n" mapped to "abc" with default 5 fails to parse and returns 5; a missing key
     * turns 5 into "5", which parses back to 5.
     */
    public int getInt(Object key, int _default) {
        try{
          _default = Integer.parseInt(getValue(key, _default));
        }catch(Exception e){}
          return _default;
    }

    public float getFloat(Object key) {
        return Float.parseFloat(getValue(key));
    }

    public float getFloat(Object key, float _default) {
        try{
            _default = Float.parseFloat(getValue(key, _default));
        }catch(Exception e){}
       return _default;
    }

    public double getDouble(Object key) {
        return Double.parseDouble(getValue(key));
    }

    public double getDouble(Object key, double _default) {
        try{
            _default = Double.parseDouble(getValue(key, _default));
        }catch(Exception e){}
        return _default;
    }

    public long getLong(Object key) {
        return Long.parseLong(getValue(key));
    }

    public long getLong(Object key, long _default) {
        try{
            _default = Long.parseLong(getValue(key, _default));
        }catch(Exception e){}
        return _default;
    }

    public boolean getBoolean(Object key) {
        return Boolean.parseBoolean(getValue(key));
    }

    /**
     * Boolean.parseBoolean does not throw, so a stored value such as "yes" yields false rather
     * than the default.
     */
    public boolean getBoolean(Object key, boolean _default) {
        try{
            _default = Boolean.parseBoolean(getValue(key, _default));
        }catch(Exception e){}
        return _default;
    }

    private String getValue(Object key) {

        String tmp = super.get(key);

        if (tmp == null) {
            throw new NullPointerException("No value with that key exist!");
        }

        return tmp;
    }


    private String getValue(Object key, Object _default) {

        String tmp = super.get(key);

        if (tmp == null) {
            if (_default == null) {
                tmp = null;
            } else {
                tmp = String.valueOf(_default);
            }
        }

        return tmp;
    }
}
