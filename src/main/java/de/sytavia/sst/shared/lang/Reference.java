/*
 * Mutable holder for one value whose accessors declare a checked exception type E, letting
 * subclasses add failing behaviour while this base class stores the value directly. equals,
 * hashCode and toString read through tryGet, which declares no E, so they never raise it.
 */
package de.sytavia.sst.shared.lang;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import org.apache.commons.lang3.ObjectUtils;

public class Reference<T, E extends Exception> implements IReference<T, E>
{
    protected T t;

    public Reference(T t)
    {
        this.t = t;
    }

    public Reference()
    {
    }

    public T get() throws E
    {
        return t;
    }

    public boolean isSet()
    {
        return t != null;
    }
    
    protected T tryGet()
    {
        return t;
    }
    
    public void set(T t) throws E
    {
        this.t = t;
    }

    public void clear() throws E
    {
        set(null);
    }

    /**
     * Goes through get and clear, so subclass overrides of either also apply here.
     */
    public T getAndClear() throws E
    {
        T t = get();
        clear();
        return t;
    }

	@SuppressWarnings("rawtypes")
	@Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof Reference))
            return false;
        return ObjectUtils.equals(tryGet(), ((Reference) obj).tryGet());
    }
    
    @Override
    public int hashCode()
    {
    	T t = tryGet();
    	return t == null ? 0 : t.hashCode();
    }

    @Override
    public String toString()
    {
    	T t = tryGet();
    	if(t==null) {
    		// For a null value, prints the first bound of the runtime class's first type
    		// parameter: a plain Reference gives NullReference<class java.lang.Object>, and a
    		// subclass without type parameters gives NullReference.
    		TypeVariable v[] = getClass().getTypeParameters();
    		if(v != null && v.length>0)
    		{
    			Type bounds[] = v[0].getBounds();
    			if(bounds != null && bounds.length>0)
    			{
    				return "NullReference<"+bounds[0]+">";
    			}
    		}
    		return "NullReference";
    	}
    	return t.toString();
    }

}
