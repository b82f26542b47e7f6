/*
 * Wraps a list of ActionRecord items for ksoap2, which reads each index as one repeated SOAP
 * element.
 */
package app.einvoice.model;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class ActionRecordList extends Vector<ActionRecord> implements
        KvmSerializable
{
	public String elementName;

	public Class elementType;

	public ActionRecordList(String elementName, Class elementType)
	{
		this.elementName = elementName;
		this.elementType = elementType;
	}

	@Override
	public Object getProperty(final int index)
	{
		return this.get(index);
	}

	@Override
	public int getPropertyCount()
	{
		return this.size();
	}

	@Override
	public void getPropertyInfo(final int index, final Hashtable hashtable,
			final PropertyInfo property)
	{
		// Index is ignored: every entry gets the same name and class passed to the constructor.
		property.name = elementName;
		property.type = elementType;
	}

	@Override
	public void setProperty(final int index, final Object obj)
	{
		// Index is ignored and the value is appended, so entries keep their arrival order.
		this.add((ActionRecord) obj);
	}
}
