package com.cisco.vos.platform.api.element;

import com.cisco.vos.platform.api.lock.LockManager;
import com.cisco.vos.platform.api.lock.LockManagerFactory;
import com.cisco.vos.platform.api.manager.PlatformMessage;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This is the superclass of all classes identified as system elements or
 * components (or pseudo-elements).
 */
public class Element
{
	private static Log log = LogFactory.getLog(Element.class);

	/**
	 * Lock manager used for operations on the element.
	 */
	protected static final LockManager lockManager = LockManagerFactory.getLockManager();

	/**
	 * Processing status of the element.
	 */
	private String status = REQUEST_PROCESSING;

	/**
	 * Keys used for status.
	 */
	public static final String REQUEST_PROCESSING = "internal.request.processing";

	/**
	 * REQUEST_COMPLETE means no messages of any kind. REQUEST_COMPLETE_MESSAGE means at least one
	 * error, validation, warning or info message.
	 */
	public static final String REQUEST_COMPLETE = "internal.request.complete";

	public static final String REQUEST_COMPLETE_MESSAGE = "internal.request.complete.message";

	public static final String REQUEST_DENIED_LOCK = "internal.request.denied.lock";

	/**
	 * Errors reported against this element.
	 */
	private ArrayList errors = new ArrayList();

	/**
	 * Validation reported against this element.
	 */
	private ArrayList validation = new ArrayList();

	/**
	 * Warnings (not errors) reported against this element.
	 */
	private ArrayList warnings = new ArrayList();

	/**
	 * Information messages related to this element.
	 */
	private ArrayList info = new ArrayList();

	/**
	 * Adds an error message to the list of errors.
	 * 
	 * @param key
	 */
	protected void addError(String key)
	{
		addError(key, null);
	}

	/**
	 * Adds an error message to the list of errors.
	 * 
	 * @param key
	 * @param parameters
	 */
	protected void addError(String key, Object[] parameters)
	{
		// "internal.message.error" is the category passed with the key and parameters. Parameters
		// may be null.
		errors.add(new PlatformMessage(key, "internal.message.error", parameters));
	}

	/**
	 * Adds an validation message to the list of validation messages.
	 * 
	 * @param key
	 */
	protected void addValidationMessage(String key)
	{
		addValidationMessage(key, null);
	}

	/**
	 * Adds an validation message to the list of validation messages.
	 * 
	 * @param key
	 * @param parameters
	 */
	protected void addValidationMessage(String key, Object[] parameters)
	{
		// Validation messages use the error category and count toward hasErrors.
		validation.add(new PlatformMessage(key, "internal.message.error", parameters));
	}

	/**
	 * Adds a warning to the list of warnings.
	 * 
	 * @param key
	 */
	protected void addWarningMessage(String key)
	{
		addWarningMessage(key, null);
	}

	/**
	 * Adds a warning to the list of warnings.
	 * 
	 * @param key
	 * @param parameters
	 */
	protected void addWarningMessage(String key, Object[] parameters)
	{
		warnings.add(new PlatformMessage(key, "internal.message.warning", parameters));
	}

	/**
	 * Adds info to the list of info messages.
	 * 
	 * @param key
	 */
	protected void addInfoMessage(String key)
	{
		addInfoMessage(key, null);
	}

	/**
	 * Adds info to the list of info messages.
	 * 
	 * @param key
	 * @param parameters
	 */
	protected void addInfoMessage(String key, Object[] parameters)
	{
		info.add(new PlatformMessage(key, "internal.message.info", parameters));
	}

	/**
	 * Removes all messages associated with this element.
	 */
	protected void clearAllMessages()
	{
		// Called at the start of every request, so messages from an earlier request never carry
		// over.
		errors.clear();
		validation.clear();
		warnings.clear();
		info.clear();
	}

	/**
	 * Gets list of errors for this processing.
	 * 
	 * @return
	 */
	public ArrayList getErrorMessages()
	{
		// This is the live list; callers that modify it change what hasErrors and hasMessages
		// report.
		return errors;
	}

	/**
	 * Gets list of validation for this processing.
	 * 
	 * @return
	 */
	public ArrayList getValidationMessages()
	{
		return validation;
	}

	/**
	 * Gets list of warnings for this processing.
	 * 
	 * @return
	 */
	public ArrayList getWarningMessages()
	{
		return warnings;
	}

	/**
	 * Gets list of info for this processing.
	 * 
	 * @return
	 */
	public ArrayList getInfoMessages()
	{
		return info;
	}

	/**
	 * Identifies if the element has errors in it or not.
	 * 
	 * @return True if there are error or validation messages, else false.
	 */
	public boolean hasErrors()
	{
		// Warnings and info messages do not count here; only error and validation messages do.
		return (getErrorMessages().size() > 0 || getValidationMessages().size() > 0) ? true : false;
	}

	/**
	 * Identifies if a validation message exists or not.
	 * 
	 * @return True if there are validation messages, else false.
	 */
	public boolean hasValidationMessages()
	{
		return (getValidationMessages().size() > 0) ? true : false;
	}

	/**
	 * Identifies if a warning key exists or not.
	 * 
	 * @return True if there are warning messages, else false.
	 */
	public boolean hasWarningMessages()
	{
		return (this.getWarningMessages().size() > 0) ? true : false;
	}

	/**
	 * Identifies if a info key exists or not.
	 * 
	 * @return True if there are info messages, else false.
	 */
	public boolean hasInfoMessages()
	{
		return (this.getInfoMessages().size() > 0) ? true : false;
	}

	/**
	 * Default will indicate a method will run for a 5 minute timeout and lock
	 * all components.
	 * 
	 * @return
	 */
	protected boolean startRequest()
	{
		// 300 seconds gives the 5-minute lock timeout.
		return startRequest(300, LockManager.ALL_COMPONENTS);
	}

	/**
	 * Starts a request, locking the given targets.
	 * 
	 * @param seconds
	 * @param targets
	 * @return
	 */
	protected boolean startRequest(int seconds, String... targets)
	{
		log.info("");
		log.info("------ START REQUEST -------------------------------------");

		// Negative seconds take the same no-lock path as 0.
		boolean requestStarted = false;

		// Reset all errors and warnings for this.element for this method.
		clearAllMessages();

		// If seconds is 0 then ignore the locks.
		if (seconds > 0)
		{
			// Try to get the lock up to 5 times.
			int retries = 0;
			while (retries < 5)
			{
				// Passing seconds through sets how long the acquired lock lasts.
				requestStarted = lockManager.acquireLock(seconds, targets);
				if (requestStarted == true)
				{
					break;
				}

				// Wait for a bit before we try to get the lock again.
				try
				{
					log.info("Waiting before next lock attempt");
					// The sleep also runs after the fifth failed attempt. Worst case, that is 5 ×
					// 2000 ms = 10 s of waiting on top of the acquireLock calls.
					Thread.sleep(2000);
				}
				catch (InterruptedException ex)
				{
					// An interrupted sleep keeps the interrupt status and stops further attempts.
					log.info("Exception while waiting to acquire lock", ex);
					Thread.currentThread().interrupt();
					break;
				}

				retries++;
			}
		}
		else
		{
			// Ignore lock since seconds was 0
			requestStarted = true;
		}

		// If we could get the lock then indicate that the request is
		// processing.
		if (requestStarted == false)
		{
			// Messages were cleared above, so a denied lock leaves this as the only error. status
			// is not changed.
			addError(REQUEST_DENIED_LOCK);
		}
		else
		{
			// Only reached once the lock is held or skipped. isComplete stays false until
			// endRequest.
			setStatusProcessing();
		}

		log.info("Request started = " + requestStarted);
		return requestStarted;
	}

	/**
	 * Call this method to release the lock and note that the processing has
	 * stopped. Default value of releases all locks.
	 */
	protected void endRequest()
	{
		// Releases ALL_COMPONENTS, which matches the default startRequest. Callers that locked
		// specific targets should release those instead.
		endRequest(LockManager.ALL_COMPONENTS);
	}

	/**
	 * Call this method with an array of possible elements that may have gotten
	 * locked during the course of a method.
	 * 
	 * @param targets
	 */
	protected void endRequest(String... targets)
	{
		// Set the status of the element to complete, or complete with
		// messages if there are any messages.
		setStatusComplete();

		// Release lock acquired for this element for the components listed.
		lockManager.releaseLock(targets);

		// The status was settled before the locks were released, from the messages present at that
		// point.
		log.info("------ END REQUEST ---------------------------------------");
		log.info("");
	}

	/**
	 * Get the status of this processing.
	 * 
	 * @return
	 */
	public String getStatus()
	{
		return status;
	}

	/**
	 * Set the status to complete, or complete with messages if there are any
	 * messages.
	 */
	protected void setStatusComplete()
	{
		// Any message, even info or a warning, yields REQUEST_COMPLETE_MESSAGE.
		if (this.hasMessages())
		{
			status = REQUEST_COMPLETE_MESSAGE;
		}
		else
		{
			status = REQUEST_COMPLETE;
		}
	}

	/**
	 * Set the status to processing.
	 */
	protected void setStatusProcessing()
	{
		status = REQUEST_PROCESSING;
	}

	/**
	 * Returns whether the status is still processing or not.
	 * 
	 * @return
	 */
	public boolean isComplete()
	{
		// Any status other than processing counts as complete, including both completion keys.
		return REQUEST_PROCESSING.equals(this.getStatus()) ? false : true;
	}

	/**
	 * Returns whether the request was successfully processed.
	 * 
	 * @return
	 */
	public boolean isSuccess()
	{
		// Warnings and info messages do not make a request unsuccessful.
		return isComplete() && hasNoErrors();
	}

	/**
	 * Returns whether the request has no errors associated with it.
	 * 
	 * @return
	 */
	public boolean hasNoErrors()
	{
		return !hasErrors();
	}

	/**
	 * Returns whether the request has any messages associated with it.
	 * 
	 * @return
	 */
	public boolean hasMessages()
	{
		// Unlike hasErrors, this also counts warning and info messages.
		return (this.getErrorMessages().size() > 0 || this.getWarningMessages().size() > 0
				|| this.getInfoMessages().size() > 0 || this.getValidationMessages().size() > 0) ? true : false;
	}

	/**
	 * Returns whether the request has no messages associated with it.
	 * 
	 * @return
	 */
	public boolean hasNoMessages()
	{
		return !hasMessages();
	}
}
