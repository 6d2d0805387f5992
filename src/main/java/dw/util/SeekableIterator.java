/*
 * Wraps a Java iterator for script code, adding a known or unknown element count, skipping, a
 * limit on how many elements next may return, and conversion into a list. The factory picks the
 * constructor by the source's type and, when the auto-sequence feature is on, turns pageable,
 * resettable and query sources into sequences first. next counts the elements it returns and
 * checks them against a result-size quota. Elements skipped by forward and read by asList do not
 * count toward that quota, and neither goes through the limit. The iterator closes its source when
 * the limit runs out, after first and after asList, but only for the source types close
 * recognizes.
 */
package dw.util;

import com.dralelor.api.versioning.ScriptAPIFeature;
import com.dralelor.beehive.core.capi.paging.PageableIterator;
import com.dralelor.beehive.core.internal.jdbc.JDBCSequence;
import com.dralelor.beehive.core.internal.search.MappingSequence;
import com.dralelor.beehive.core.internal.security.SecureIterator;
import com.dralelor.beehive.foundation.util.ResettableIterator;
import com.dralelor.beehive.foundation.util.SeekableIteratorSurrogate;
import com.dralelor.beehive.orm.capi.common.ORMQueryCollection;
import com.dralelor.core.quota.Quota;
import com.dralelor.core.script.capi.adapter.APIFactory;
import com.dralelor.core.script.capi.adapter.GenericObjectWrapper;
import com.dralelor.core.script.capi.adapter.ObjectWrapper;

import java.io.Closeable;
import java.util.NoSuchElementException;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Generic iterator used to enumerate a collection of elements.
 */
public class SeekableIterator extends Iterator<java.util.Iterator<?>> implements Closeable
{
    /**
     * Quota checked against the number of elements returned by next.
     */
    private static Quota maxResultSize = Quota.get("api.query.maxResultSize");
    
	/**
	 * Builds iterators for each kind of source, sharing one generic element wrapper and the
	 * iterator factory that the base class needs.
	 */
	public static class Factory implements APIFactory<SeekableIterator> {
		@Autowired private Iterator.Factory iteratorFactory;
		@Autowired private GenericObjectWrapper genericObjectWrapper;

		public Iterator.Factory getIteratorFactory() {return iteratorFactory;}

		/**
		 * Pageable and resettable sources are routed to their own constructors; any other iterator
		 * gets count -1, meaning unknown.
		 */
		public SeekableIterator ctor(java.util.Iterator<?> iobj) {
			if (iobj instanceof PageableIterator) {
				return ctorPI((PageableIterator) iobj);
			} else if (iobj instanceof ResettableIterator) {
				return ctorRI((ResettableIterator) iobj);
			}
			return new SeekableIterator(this, iobj, -1, genericObjectWrapper);
		}

		public SeekableIterator ctor(java.util.Collection<?> iobj) {
			return new SeekableIterator(this, iobj.iterator(), iobj.size(), genericObjectWrapper);
		}
		public SeekableIterator ctorPI(PageableIterator iobj) {
			if (isAutoSequenceEnabled()) {
				// The element count is read from the original iterator before it is turned into a
				// sequence, so the count still reflects the source.
				int elems = iobj.getElementCount();
				return new SeekableIterator(this, iobj.toSequence(), elems, genericObjectWrapper);
			} else {
				return new SeekableIterator(this, iobj, iobj.getElementCount(), genericObjectWrapper);
			}
		}
		public SeekableIterator ctorRI(ResettableIterator iobj) {
			return isAutoSequenceEnabled() ? new SeekableIterator(this, iobj.toSequence(), -1, genericObjectWrapper) : new SeekableIterator(this, iobj, -1, genericObjectWrapper);
		}
		public SeekableIterator ctorRI(ResettableIterator iobj, int elems) {
			return isAutoSequenceEnabled() ? new SeekableIterator(this, iobj.toSequence(), elems, genericObjectWrapper) : new SeekableIterator(this, iobj, elems, genericObjectWrapper);
		}
		public SeekableIterator ctorIC(java.util.Iterator<?> iobj, int elems) {
		    return new SeekableIterator(this, iobj, elems, genericObjectWrapper);
		}
		public SeekableIterator ctorOQC(ORMQueryCollection iobj) {
			return isAutoSequenceEnabled() ? new SeekableIterator(this, iobj.sequence(), iobj.size(), genericObjectWrapper) : new SeekableIterator(this, iobj.iterator(), iobj.size(), genericObjectWrapper);
		}
		private boolean isAutoSequenceEnabled() {
			return ScriptAPIFeature.SEEKABLEITERATOR_FACTORY_AUTOSEQUENCE.isEnabled();
		}
	}

	/**
	 * Element count reported by getCount, with -1 when the source size is unknown.
	 */
	private int count = -1;
	/**
	 * How many more elements next may return; it starts unbounded and is set only by
	 * forward(offset, limit).
	 */
	private int size = Integer.MAX_VALUE;
	/**
	 * Number of elements returned by next, used for the quota and handed on by __unwrap.
	 */
	private int iterated = 0;
	/**
	 * Set once elements have been read or skipped, after which first returns null.
	 */
	private boolean touched = false;

	private SeekableIterator(Factory _f, java.util.Iterator<?> iobj, int elems, ObjectWrapper<?, ?> elemWrapper) {
		super(_f.getIteratorFactory(), iobj, elemWrapper);
		count = elems;
		size = Integer.MAX_VALUE;
		iterated = 0;
	}
	@Override public boolean hasNext() {
		// Once the limit is used up, the source is closed and no more elements are reported even
		// if the source has them; for example, after forward(5, 3), three calls to next bring size
		// to 0 and the next hasNext closes.
		if (size > 0) {
			return super.hasNext();
		} else {
			close();
		}
		return false;
	}
	@Override public Object next() {
	    if(hasNext()) {
	        iterated++;
	        // The quota is checked only from the tenth element onward, so the first nine never
	        // trigger it.
	        if(iterated >= 10){
	            maxResultSize.check(iterated);
	        }
	        size--;
	        if (!touched) {
	            touched = true;
	        }
	        return super.next();
	    } else
	    {
	        throw new NoSuchElementException(
                        "No further elements available in SeekableIterator.");
	    }
	}
	
	public Object first(){
		Object res = null;
		// Returns an element only if nothing was read or skipped yet; otherwise, or on an empty
		// source, it gives null, and the source is closed only when an element is returned.
		if(impl != null && impl.hasNext() && !touched) {
			res = next();
			close();
		}
		return res;
	}
	public void forward(int offset) {
		if (offset < 0) throw new IllegalArgumentException("Parameter for SeekableIterator.forward() must not be negative.");

		// Skips directly on the wrapped iterator, so skipped elements do not change iterated or
		// size, and skipping stops early if the source runs out.
		while(impl.hasNext() && offset-- > 0) {
			impl.next();
		}
		if (!touched) touched = true;
	}
	public void forward(int offset, int limit) {
	    forward(offset);
		// The limit is set after skipping, so it counts elements from the new position.
		size = limit;
	}
	@Override public void close() {
		// Only these four source types are closed; close does nothing for any other iterator.
		if (__impl() instanceof PageableIterator) {
			((PageableIterator)__impl()).close();
		} else if (__impl() instanceof JDBCSequence) {
			((JDBCSequence)__impl()).close();
		} else if (__impl() instanceof MappingSequence) {
		    ((MappingSequence)__impl()).close();
		} else if (__impl() instanceof SecureIterator) {
			((SecureIterator)__impl()).close();
		}
	}

	public int getCount() {return count;}
	public List<java.util.List<Object>, ?> asList(int startIdx, int limit) {
		if (startIdx < 0) {
			throw new IllegalArgumentException("Parameter for SeekableIterator.asList() must not be negative.");
		}

		// A negative limit is treated as zero, which gives an empty list after the skip.
		if (limit < 0) {
			limit = 0;
		}

		// check maximum collection size quota
		if (limit >= 1000) {
			Collection.collectionSizeQuota.check(limit);
		}

		// skip elements, if offset has been specified
		forward(startIdx);

		java.util.ArrayList<Object> list = new java.util.ArrayList<>();
		int added = 0;
		// Reads the wrapped iterator directly, so neither the limit from forward nor the next
		// quota applies; for example, startIdx 2 and limit 3 on ten elements returns the third to
		// fifth elements and then closes the source.
		java.util.Iterator<?> it = impl;
		while(it.hasNext() && added < limit) {
			list.add(it.next());
			added++;
		}
		close();
		return __factory().getListFactory().wrap(list, __elementWrapper());
	}

	@Override
	public Object __unwrap() {
	    // The surrogate gets the wrapped iterator, the number of elements already returned and the
	    // current feature setting.
	    boolean fix = ScriptAPIFeature.SEEKABLEITERATOR_FIX_APP_18307.isEnabled();
	    return new SeekableIteratorSurrogate((java.util.Iterator<?>)super.__unwrap(), iterated, fix);
	}
}
