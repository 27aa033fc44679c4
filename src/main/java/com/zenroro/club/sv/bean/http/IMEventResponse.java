/*
 * Pairs one WeekStar with a list of Event items in an IMEvent object returned by getData. The two
 * fields are independent, and either may be null when not set.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.Event;
import com.zenroro.club.sv.bean.WeekStar;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

public class IMEventResponse extends HttpBaseResponse{

	private IMEvent data;

	public IMEvent getData() {
		return data;
	}

	public void setData(IMEvent data) {
		this.data = data;
	}

	public class IMEvent{

		private WeekStar weekstar;
		private List<Event> event;

		public List<Event> getEvent() {
			return event;
		}

		public void setEvent(List<Event> event) {
			this.event = event;
		}

		public WeekStar getWeekstar() {
			return weekstar;
		}

		public void setWeekstar(WeekStar weekstar) {
			this.weekstar = weekstar;
		}
	}
}
