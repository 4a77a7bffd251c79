/*
 * Intercepts calls on a proxy and forwards them to a wrapped target, adding a fetch chain for
 * methods whose target implementation carries InfoID, returns ProviderResult and receives a
 * ProviderMethodPriority as its first argument. For those, invoke asks
 * doGetResultAccordingToPriority to try up to three sources in order (memory cache, file cache or
 * a real call), then stores a freshly fetched success in the ProviderResultCache from
 * GathererCompContext. Every other call is passed straight through, with any exception swallowed
 * and null returned.
 */
package com.tencent.gatherer.core.internal.provider;

import com.tencent.gatherer.core.GathererCoreContext;
import com.tencent.gatherer.core.ProviderMethodPriority;
import com.tencent.gatherer.core.ProviderResult;
import com.tencent.gatherer.core.internal.component.GathererCompContext;
import com.tencent.gatherer.core.internal.component.cache.ProviderResultCache;
import com.tencent.gatherer.core.internal.component.cloudconf.IDConfigManagerImpl;
import com.tencent.gatherer.core.internal.util.PermissionUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ProviderDynamicProxy implements InvocationHandler {

	private Object obj;

	public ProviderDynamicProxy(Object obj) {
		this.obj = obj;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		// Looks up the public method with the same name and parameter types on the target's own
		// class, so InfoID is read from the implementation rather than the interface method.
		Method oriMethod = obj.getClass().getMethod(method.getName(),
				method.getParameterTypes());
        Object rl = null;
        /*
        * If have InfoID annotation...
        * */
		InfoID infoID = oriMethod.getAnnotation(InfoID.class);
		if (infoID == null) {
            /*
            * If not, then call the original method.
            * */
			try {
				rl = oriMethod.invoke(obj, args);
			} catch(Throwable tw) {
            	//ignore.
			}
		} else {
			Class<?> retClazz = method.getReturnType();
            /*
            * Have InfoID, then check the return type is ProviderResult.
            * */
			if (!retClazz.equals(ProviderResult.class)) {
                /*
                * Return type not ProviderResult, then call original method directly.
                * */
				try {
					rl = oriMethod.invoke(obj, args);
				} catch (Throwable tw) {
					//ignore.
				}
			} else {
                /*
                * Check first param is correct or not, first param should be ProviderMethodPriority.
                * */
				ProviderMethodPriority priority = checkFirstParamCorrect(args);
                if (priority == null) {
                    /*
                    * First param not correct, then call original method directly.
                    * */
					try {
						rl = oriMethod.invoke(obj, args);
					} catch (Throwable tw) {
						//ignore.
					}
                } else {
                	/*
                	* Check is fetch from cache first or not according to priority.
                	* */
                    ProviderResult result = doGetResultAccordingToPriority(method, args, infoID, priority, obj);
                    rl = result;

                    /*
                    * save result accoding to cache options in priority.
                    * */
                    if (result != null && result.isSuccessed()
                            && priority.cacheInMemoryWhenSuccessed()
                            && result.resultFrom() != 2
                            && result.resultFrom() != 4) {
                        ProviderResultCache cache = GathererCompContext.sInstance.getStorage();
                        if (cache != null) {
                            cache.save(infoID.id(),
                                    result.getRetObj(),
                                    priority.cacheInFileWhenSuccessed()
                                            && canSaveFileType(result.getRetObj()));
                        }
                    }
                }
			}
		}

		return rl;
	}

    /**
     * Limits file persistence to these three value types.
     */
    private boolean canSaveFileType(Object value) {
        return value instanceof String
                || value instanceof Integer
                || value instanceof Long;
    }

	/**
	 * Returns null when there are no arguments or the first is null or of another type, which
	 * sends invoke down the plain pass-through path.
	 */
	private static ProviderMethodPriority checkFirstParamCorrect(Object[] args) {
        ProviderMethodPriority rl = null;
        if (args == null || args.length < 1)
        	return rl;
        Object firstParam = args[0];
        if (firstParam == null)
        	return rl;
        if (firstParam instanceof ProviderMethodPriority)
        	rl = (ProviderMethodPriority) firstParam;
        return rl;
    }

	private static ProviderResult doGetResultAccordingToPriority(Method method,
																  Object[] args,
																  InfoID infoID,
																  ProviderMethodPriority priority,
																  Object obj) {
		// With the default order 4, 2, 1, a memory hit returns at once; on a miss (-11) the file
		// is read, and on a miss there (-12) the target is called. A later step runs only when the
		// earlier one failed and its slot is non-zero.
		ProviderResult result = doGetResult(method, args, infoID, priority.getFirstPriority(), obj);
        if ((result == null || !result.isSuccessed()) && priority.getSecondPriority() != 0) {
            result = doGetResult(method, args, infoID, priority.getSecondPriority(), obj);
            if ((result == null || !result.isSuccessed()) && priority.getThirdPriority() != 0) {
                result = doGetResult(method, args, infoID, priority.getThirdPriority(), obj);
            }
        }
        return result;
    }

	private static ProviderResult doGetResult(Method method,
											   Object[] args,
											   InfoID infoID,
											   int priority,
											   Object obj) {
		ProviderResult rl;
		// Codes 1, 2 and 4 match the values set by ProviderMethodPriorityImpl.Builder.
		switch (priority) {
			case 1:
				// The IDConfigManagerImpl switch is checked before permissions, so a disabled id
				// reports -999 even when permissions are also missing.
				if (!IDConfigManagerImpl.getInstance().isOn(infoID.id())) {
					rl = ProviderResultImpl.error(-999L);
				} else {
					String[] losts = PermissionUtil.checkPermissionLosts(
							GathererCoreContext.getContext(),
							infoID.permissions()
					);
					if (losts != null && losts.length > 0) {
						rl = ProviderResultImpl.withoutPermissions(
								-888L,
								losts
						);
					} else {
						try {
							long startTimeMills = System.currentTimeMillis();
							// The interface method can be invoked on obj because obj implements
							// it; a throw from the target arrives wrapped by reflection and
							// becomes a -13 result. Timing is recorded only for a non-null return.
							rl = (ProviderResult) method.invoke(obj, args);
							if (rl != null) {
								rl.setCostTimeMills(System.currentTimeMillis() - startTimeMills);
							}
						} catch (Throwable tw) {
							rl = ProviderResultImpl.exception(
									-13L,
									tw
							);
						}
					}
				}
				break;

			case 2:
				ProviderResultCache cache = GathererCompContext.sInstance.getStorage();
                if (cache == null) {
                    rl = ProviderResultImpl.error(-12L);
                } else {
					// A cache that exists but holds no entry gives the same -12 as a missing
					// cache.
					Object result = cache.getFromFile(infoID.id());
					if (result != null)
                        rl = ProviderResultImpl.from(result, 2);
                    else
                        rl = ProviderResultImpl.error(-12L);
				}
				break;

			case 4:
				ProviderResultCache memoryCache = GathererCompContext.sInstance.getStorage();
                if (memoryCache == null) {
					rl = ProviderResultImpl.error(-11L);
				} else {
					Object result = memoryCache.getFromMemory(infoID.id());
					if (result != null)
                        rl = ProviderResultImpl.from(result, 4);
                    else
                        rl = ProviderResultImpl.error(-11L);
				}
				break;

            default:
                // Any other code, including 0 left in the first slot, fails with -1 so the caller
                // can move on to the next slot.
                rl = ProviderResultImpl.error(-1L);
                break;
		}
		return rl;
	}

}
