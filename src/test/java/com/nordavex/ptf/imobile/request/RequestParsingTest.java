/*
 * Checks how requests turn a server answer into objects without a network. Each test subclasses a
 * request and adds answer, which feeds a JSON body to the request's own processCode with status
 * 200, and then inspects the result. The tests cover places with a separate distance entry,
 * countries with their capital, missing or empty lists, and a merchant's balance details with
 * coupons.
 */
package com.nordavex.ptf.imobile.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.arellomobile.android.anlibsupport.network.NetworkException;
import com.nordavex.ptf.bopzy.dto.BalanceDetails;
import com.nordavex.ptf.bopzy.dto.Coupon;
import com.nordavex.ptf.bopzy.request.GetMerchantRequest;
import com.nordavex.ptf.imobile.dto.Category;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.imobile.dto.Place;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Server answers fed through the requests' own response processing into the DTOs (JSON mapping).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestParsingTest {

    /**
     * JSON is written with single quotes to avoid escaping, and every one becomes a double quote,
     * so the data itself can hold no apostrophe.
     */
    private static InputStream body(String json) {
        return new ByteArrayInputStream(json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void nearestStoresAreReadFromPlaceAndDistanceKeys() throws NetworkException {
        // The position is null: nothing is sent, and only the answer is read.
        ArrayList<Place> places = new GetNearestStoresRequest(null, 4, 0) {
            ArrayList<Place> answer(String json) throws NetworkException {
                return processCode(body(json), 200);
            }
        }.answer("{'status_code':200,'status_message':'OK','response':["
                + "{'Place':{'_id':7,'city_id':3,'title':'Harbour Shop','phone':'+1 555','lat':51,'lon':-0.25,"
                + "'post_code':'N1'},'0':{'distance':1.5}},"
                + "'not an object',"
                + "{'Place':{'_id':8,'title':'Mill'}}]}");

        // Three entries give two places: the bare string is skipped rather than raising an error.
        assertEquals(2, places.size());
        Place shop = places.get(0);
        // _id is read as the id and city_id as the city id.
        assertEquals(7L, shop.getId());
        assertEquals(3L, shop.getCityId());
        assertEquals("Harbour Shop", shop.getTitle());
        assertEquals("+1 555", shop.getPhone());
        assertEquals("N1", shop.getPostcode());
        // An integer latitude is read as 51.0.
        assertEquals(51.0, shop.getLat(), 0);
        assertEquals(-0.25, shop.getLong(), 0);
        // The distance comes from the sibling object under key 0, not from the Place object.
        assertEquals(1.5, shop.getDistance(), 0);
        assertEquals("Mill", places.get(1).getTitle());
        // With no such sibling, the distance stays null rather than zero.
        assertNull(places.get(1).getDistance());
    }

    @Test
    public void countriesAreReadUnderTheirClassKeyWithTheirCapital() throws NetworkException {
        ArrayList<Country> countries = new GetCountriesRequest(GetCountriesRequest.RequestType.REFUND) {
            ArrayList<Country> answer(String json) throws NetworkException {
                return processCode(body(json), 200);
            }
        }.answer("{'status_code':200,'response':["
                + "{'Country':{'_id':4,'title':'Italy','refunds':12,'population':'59M'},'City':{'_id':40,'title':'Rome','country_id':4}},"
                + "{'Country':{'_id':5,'title':'Spain'},'City':{'_id':50,'title':'Madrid','country_id':5}}]}");

        assertEquals(2, countries.size());
        Country italy = countries.get(0);
        assertEquals(4L, italy.getId());
        assertEquals("Italy", italy.getTitle());
        assertEquals(12L, italy.getRefunds());
        // Population is kept as the string the server sent.
        assertEquals("59M", italy.getPopulation());
        // The City object next to Country becomes the country's capital, with its country_id.
        assertEquals("Rome", italy.getCity().getTitle());
        assertEquals(4L, italy.getCity().getCountryId());
        assertEquals("Madrid", countries.get(1).getCity().getTitle());
    }

    @Test
    public void aMissingListGivesAnEmptyOne() throws NetworkException {
        ArrayList<Category> categories = new GetCategoriesRequest() {
            ArrayList<Category> answer(String json) throws NetworkException {
                return processCode(body(json), 200);
            }
        }.answer("{'status_code':200}");

        // A reply without a response key gives an empty list, not null.
        assertTrue(categories.isEmpty());

        // The paged stores list nests its data in a response object, which a reply can lack.
        ArrayList<Place> stores = new GetStoresRequest(30, 0, null, null, null) {
            ArrayList<Place> answer(String json) throws NetworkException {
                return processCode(body(json), 200);
            }
        }.answer("{'status_code':200,'response':[]}");

        // An empty response array also gives an empty list.
        assertTrue(stores.isEmpty());
    }

    @Test
    public void merchantDetailsReadTheMerchantAndItsCouponsAsObjects() throws NetworkException {
        // Same pattern for a request of another service, whose answer has a ResponseHeader and a
        // BalanceDetails object.
        BalanceDetails details = new GetMerchantRequest("M-1") {
            BalanceDetails answer(String json) throws NetworkException {
                return processCode(body(json), 200);
            }
        }.answer("{'ResponseHeader':{'StatusCode_2':0,'RequestType_2':20},'BalanceDetails':{"
                + "'Merchant':{'Id':9,'Name':'Corner Cafe','MerchantCode':'M-1'},"
                + "'Coupons':[{'Id':1,'Code':'C-1','Description':'Free coffee','ExpireDate':'2031-05-04T10:20:30.000',"
                + "'IsRedeemable':true,'RedemptionsAvailable':2,'Merchant':{'Name':'Corner Cafe'}}],"
                + "'CheckInRules':[{'Id':3}]}}");

        assertEquals(9, details.getMerchant().getId());
        assertEquals("Corner Cafe", details.getMerchant().getName());
        // Coupons come as an array, with one element here.
        assertEquals(1, details.getCoupons().length);
        Coupon coupon = details.getCoupons()[0];
        assertEquals("C-1", coupon.getCode());
        assertEquals("Free coffee", coupon.getDescription());
        assertTrue(coupon.isRedeemable());
        assertEquals(2, coupon.getRedemptionsAvailable());
        // Each coupon carries its own nested merchant.
        assertEquals("Corner Cafe", coupon.getMerchant().getName());
        Calendar expiry = Calendar.getInstance();
        expiry.setTime(coupon.getExpireDate());
        // Only the year and month are checked; for this timestamp they are the same in any time
        // zone the default Calendar uses.
        assertEquals(2031, expiry.get(Calendar.YEAR));
        assertEquals(Calendar.MAY, expiry.get(Calendar.MONTH));
        // Kept out of the mapping even when the answer has it.
        assertNull(details.getCheckInRules());
        // No LoyaltyBalance in the answer, so it stays null.
        assertNull(details.getLoyaltyBalance());
    }
}
