package com.amazon.tv.developer.dataservice.metrics;

import com.amazon.ceviche.EventProps;

import java.util.UUID;

/**
 * Builds the event properties for the opt in screen and its buttons.
 */
public class EventFactory {
    protected static final String OPT_IN_OPTS = "opt_in_opts";
    protected static final String TEXT_VERSION = "text_version";
    protected static final String SCREEN_EGRESS_REASON = "egress_reason";
    protected static final String INSTANCE_ID = "instanceId";
    protected static final String ITEM_LOGICAL_POSITION = "itemLogicalPosition";
    protected static final String OPT_IN_SCREEN_ID = "cp_opt_in";
    protected static final String ACTION_ITEM = "ActionItem";
    protected static final String ITEM_ID = "itemId";
    protected static final String COMPONENT_TYPE = "componentType";
    protected static final String ITEM_GROUP_NAME = "itemGroupName";
    protected static final String ITEM_SUB_GROUP_NAME = "itemSubgroupName";

    /**
     * Added to every event this factory builds, so all events built between resets share one ID.
     */
    private String instanceId;

    public EventFactory() {
        instanceId = resetInstanceId();
    }

    public String getInstanceId() {
        return instanceId;
    }

    /**
     * Button events carry the item position and item ID in addition to the common screen fields.
     */
    public EventProps getButtonEvent(ButtonDetail buttonDetail, ScreenDetail screenDetail) {
        EventProps eventProps = createEventProps();
        setButtonEventBasics(buttonDetail, eventProps, screenDetail);
        return eventProps;
    }

    /**
     * Custom event for Ceviches, "screen events" (Page Load & Egress)
     *
     * @param screenDetail Screen Detail with relevant information
     * @return EventProps "screen egress event" map
     */
    public EventProps getScreenEvent(ScreenDetail screenDetail) {
        // With no exit method the egress_reason key is left out entirely, which is what separates
        // a page load event from an egress event.
        return getScreenEvent(screenDetail, null);
    }

    /**
     * Custom event for Ceviches, "screen events" (Page Load & Egress)
     *
     * @param screenDetail Screen Detail with relevant information
     * @param exitMethod   Exit method for screen exits
     * @return EventProps "screen egress event" map
     */
    public EventProps getScreenEvent(ScreenDetail screenDetail, ScreenEgressReason exitMethod) {
        EventProps eventProps = createEventProps();
        if (exitMethod != null) {
            // Sent as the numeric code in string form, e.g. HOME becomes "1".
            eventProps.put(SCREEN_EGRESS_REASON, exitMethod.getValueAsString());
        }
        setEventBasics(eventProps, screenDetail);
        return eventProps;
    }


    /**
     * Generates a new instance id.
     *
     * @return instance id used for analytics
     */
    public String resetInstanceId() {
        // A fresh random UUID. Events built after this call carry the new ID; events already built
        // keep the old one.
        instanceId = UUID.randomUUID().toString();
        return instanceId;
    }

    public EventProps createEventProps() {
        return new EventProps();
    }


    private void setButtonEventBasics(ButtonDetail detail, EventProps eventProps, ScreenDetail screenDetail) {
        eventProps.put(ITEM_LOGICAL_POSITION, detail.getPosition());
        eventProps.put(ITEM_ID, detail.getMetricItemId());
        setEventBasics(eventProps, screenDetail);
    }

    private void setEventBasics(EventProps eventProps, ScreenDetail screenDetail) {
        eventProps.put(COMPONENT_TYPE, ACTION_ITEM); //always ActionItem
        eventProps.put(ITEM_GROUP_NAME, OPT_IN_SCREEN_ID); //always cp_opt_in
        eventProps.put(ITEM_SUB_GROUP_NAME, OPT_IN_SCREEN_ID); //always cp_opt_in
        // Sent as a string, e.g. V1_YES_LATER gives "1" unless setTextVersion has changed it.
        eventProps.put(TEXT_VERSION, String.valueOf(screenDetail.getTextVersion()));
        eventProps.put(OPT_IN_OPTS, screenDetail.getOptInOptions());
        eventProps.put(INSTANCE_ID, getInstanceId());
    }
}
